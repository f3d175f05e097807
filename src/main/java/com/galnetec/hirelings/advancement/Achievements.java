package com.galnetec.hirelings.advancement;

import com.galnetec.hirelings.network.AchievementsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Builds the achievements screen's contents from the loaded advancement tree. Display is
 * client-side, so the page reads the hirelings advancements and what the player has done —
 * the same tree the rewards are earned through, so the screen and the rewards cannot disagree.
 */
public final class Achievements {

    /**
     * Sends one node per displayed hirelings advancement, with its price from the same cached
     * table that pays it.
     */
    public static void send(ServerPlayer player) {
        List<AchievementsPayload.Node> nodes = new ArrayList<>();
        Map<String, Long> rewards = AchievementRewards.rewards(player.server);
        for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
            ResourceLocation id = holder.id();
            if (!id.getNamespace().equals("hirelings")) continue;
            // Skipped for the same reason the price table skips it, so every node sent has a price
            // entry or reads as 0.
            if (holder.value().display().isEmpty()) continue;

            DisplayInfo display = holder.value().display().get();
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
            // The parent must lie on the same hirelings tree; one elsewhere is sent as no parent.
            String parent = holder.value().parent()
                    .filter(p -> p.getNamespace().equals("hirelings")).map(ResourceLocation::getPath).orElse("");
            // The type goes out as its enum ordinal, so the receiving side must decode it with the
            // same order.
            nodes.add(new AchievementsPayload.Node(id.getPath(), parent, display.getIcon(),
                    display.getTitle(), display.getDescription(), display.getType().ordinal(),
                    progress.isDone(), progress.getPercent(), rewards.getOrDefault(id.getPath(), 0L)));
        }
        // The whole tree goes to the player in a single payload.
        PacketDistributor.sendToPlayer(player, new AchievementsPayload(nodes));
    }

    private Achievements() {}
}
