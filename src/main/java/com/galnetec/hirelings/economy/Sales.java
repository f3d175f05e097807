package com.galnetec.hirelings.economy;

import com.galnetec.hirelings.advancement.Milestones;
import com.galnetec.hirelings.company.Companies;
import com.galnetec.hirelings.company.Company;
import com.galnetec.hirelings.worker.CrewRoster;
import com.galnetec.hirelings.worker.CrewService;
import com.galnetec.hirelings.worker.Worker;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Prices of sales and the booking of their takings. */
public final class Sales {
   /** The most extra a sale can ask above its list price, at the bottom of the scale. */
   private static final double MOST_EXTRA = 0.25;
   /**
    * An average mood at or above this adds nothing. A mood of 0 adds the full MOST_EXTRA.
    */
   private static final double HEALTHY = 50;

   private Sales() {
   }

   /**
    * The list price raised by up to {@link #MOST_EXTRA} when the owner's crew is in low
    * spirits, judged by their average morale and loyalty against {@link #HEALTHY}.
    */
   public static double priceNow(MinecraftServer server, UUID owner, double listPrice) {
      long day = CrewService.currentDay(server);
      double total = 0;
      int count = 0;
      for (Worker w : CrewRoster.get(server).forOwner(owner)) {
         if (!w.lost()) {
            total += (w.morale() + w.loyalty(day)) / 2.0;
            count++;
         }
      }
      // With no active crew the mood counts as healthy, so the price is unchanged.
      double mood = count == 0 ? HEALTHY : total / count;
      // Example: a mood of 25 on a list price of 100 gives 100 * (1 + 0.25 * 0.5) = 112.5.
      return listPrice * (1 + MOST_EXTRA * Math.max(0, (HEALTHY - mood) / HEALTHY));
   }

   /**
    * Books a sale in hundredths: the seller keeps a tenth as commission, the owner's company
    * gets the rest, and the taking is recorded for the market stock and the milestones.
    */
   public static void settle(MinecraftServer server, Worker seller, double price) {
      Company company = Companies.get(server).of(seller.owner());
      // Example: a price of 12.345 gives 1235 pence and a commission of round(123.5) = 124,
      // leaving 1111 for the company.
      long pence = Math.round(price * CompanyBank.CREDIT);
      long commission = Math.round(pence * 0.1);
      CompanyBank bank = CompanyBank.get(server);
      bank.addHireling(seller.id(), commission);
      // Without a company, only the commission is booked. Stock and milestones count the full
      // taking, commission included.
      if (company != null) {
         bank.addCompany(company.id(), pence - commission);
         MarketStock.get(server).took(company.id(), CrewService.currentDay(server), pence);
         Milestones.get(server).earned(server, company.id(), pence);
      }
   }
}
