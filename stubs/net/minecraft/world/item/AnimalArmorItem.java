// Stand-in for the engine class net.minecraft.world.item.AnimalArmorItem (stubs/, see README): plain behaviour, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

/** Body armor for horses (EQUESTRIAN) or wolves (CANINE). */
public class AnimalArmorItem extends ArmorItem {
    private final BodyType bodyType;

    public AnimalArmorItem(Holder<ArmorMaterial> material, BodyType bodyType, boolean hasOverlay, Properties properties) {
        super(material, ArmorItem.Type.BODY, properties);
        this.bodyType = bodyType;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public enum BodyType {
        EQUESTRIAN,
        CANINE
    }
}
