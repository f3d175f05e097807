package com.galnetec.hirelings.client;

import com.galnetec.hirelings.entity.HirelingEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;

/** The villager model, baked from the villager layer, typed for hirelings (HirelingRenderer). */
public class HirelingModel extends VillagerModel<HirelingEntity> {

    public HirelingModel(ModelPart root) {
        super(root);
    }
}
