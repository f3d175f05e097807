/*
 * Tool item carrying a fixed list of job ids, copied at construction so later changes to the
 * caller's list don't reach it, and a null id makes construction throw. Its tooltip joins the
 * translated job names with commas into one "used by" line.
 */
package com.galnetec.hirelings.item;

import com.galnetec.hirelings.worker.Jobs;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A tool tied to the jobs that use it; its tooltip lists them. */
public class JobToolItem extends Item
{
    private final List<String> jobs;

    public JobToolItem(Properties properties, List<String> jobs)
    {
        super(properties);
        this.jobs = List.copyOf(jobs);
    }

    public List<String> jobs()
    {
        return jobs;
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
    )
    {
        var names = Component.empty();
        // A comma goes before each name but the first, e.g. two jobs give "<first>, <second>"; an
        // empty list still adds the line with an empty name list.
        for (String job : jobs)
        {
            if (!names.getSiblings().isEmpty())
            {
                names.append(", ");
            }
            names.append(Component.translatable(Jobs.translationKey(job)));
        }

        tooltip.add(
                Component.translatable("item.hirelings.job_tool.used_by", names)
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
