// Stand-in for the engine class net.minecraft.world.entity.Display (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/** A display entity: it only shows something and never moves by itself. */
public abstract class Display extends Entity {
    private String billboard = "fixed";

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * No synced data is defined, where the engine keeps billboard, text and line width in synced
     * entity data, so here these values live only in plain fields.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public String getBillboard() {
        return billboard;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("billboard")) {
            billboard = tag.getString("billboard");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("billboard", billboard);
    }

    /** Floating text ("text" is saved as component JSON). */
    public static class TextDisplay extends Display {
        private Component text = Component.empty();
        private int lineWidth = 200;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public Component getText() {
            return text;
        }

        public void setText(Component text) {
            this.text = text;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("text")) {
                Component parsed = Component.Serializer.fromJson(tag.getString("text"), registryAccess());
                text = parsed != null ? parsed : Component.empty();
            }
            if (tag.contains("line_width")) {
                lineWidth = tag.getInt("line_width");
            }
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.putString("text", Component.Serializer.toJson(text, registryAccess()));
            tag.putInt("line_width", lineWidth);
        }
    }
}
