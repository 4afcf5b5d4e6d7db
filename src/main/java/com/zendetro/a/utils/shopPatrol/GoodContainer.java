/*
 * A single shared cart of goods, held in a list with a parallel list of their ids; getInstance
 * creates it on first call and then returns that one object. addGood fills in a missing quantity
 * and unit price, taking the price from a stored per-user price when one exists. It then caches
 * each good's line amount, which getAmount sums. A separate list collects good type ids for
 * deletion, and isAllShelfLifeAvailable finds goods with no production date.
 */
package com.zendetro.a.utils.shopPatrol;

import android.text.TextUtils;

import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;

public class GoodContainer {
    /**
     * Kept index-aligned with goodIds: removeGood(int) drops the same index from both, so setGoods
     * and setGoodIds must be given matching lists.
     */
    private List<Good> goods = new ArrayList<>();
    private List<String> goodIds = new ArrayList<>();
    private List<String> deleteTypeIds;

    private static GoodContainer instance;

    private GoodContainer() {
    }

    public static GoodContainer getInstance() {
        if (instance == null) {
            instance = new GoodContainer();
        }
        return instance;
    }

    /**
     * A good whose id is already present is ignored entirely, and its amount is not recomputed. A
     * value of -1 in quantity or memory price means unset.
     */
    public void addGood(Good good, int priceType) {
        if (!goodIds.contains(good.getId())) {
            goods.add(good);
            goodIds.add(good.getId());
            if (good.getQuantity() == -1) {//初始赋值
                good.setQuantity(1);
            }
            if (good.getMemoryPrice() == -1) {//初始赋值
                // Price type 2 starts from the retail price and any other type from the out price.
                if (priceType == 2) {
                    good.setMemoryPrice(good.getRetailPrice());
                } else {
                    good.setMemoryPrice(good.getOutPrice());
                }
                DBManager dm = DBManager.getInstance();
                dm.openDB();
                // Price stored for this login name, good id and price type; only a positive result
                // replaces the default.
                double price = dm.getGoodPrice(MapApplication.getInstance().getUserInfo().getLoginName(), good.getId(), priceType);
                dm.closeDB();
                if (price > 0) {
                    good.setMemoryPrice(price);
                }
            }
            // Line amount is quantity times unit price, rounded half up to 2 decimals, e.g. 3 ×
            // 0.333 = 0.999 → 1.00.
            good.setAmount(NumberUtil.roundHalfUp(good.getQuantity() * good.getMemoryPrice(), 2));
        }
    }

    public void removeGood(Good good) {
        // Removes by equality in goods and by id value in goodIds.
        goods.remove(good);
        goodIds.remove(good.getId());
    }

    public void removeGood(int position) {
        goods.remove(position);
        goodIds.remove(position);
    }

    public List<Good> getGoods() {
        return goods;
    }


    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }

    public List<String> getGoodIds() {
        return goodIds;
    }

    public void setGoodIds(List<String> goodIds) {
        this.goodIds = goodIds;
    }

    public double getAmount() {
        double amount = 0;
        for (Good good : goods) {
            amount += good.getAmount();
        }
        // Sums the cached line amounts, then rounds again to clear floating error from the
        // additions.
        return NumberUtil.roundHalfUp(amount, 2);
    }


    public int getAllQuantity() {
        int allQuantity = 0;
        for (Good good : goods) {
            allQuantity += good.getQuantity();
        }
        return allQuantity;
    }

    public void clear() {
        goods.clear();
        goodIds.clear();
    }


    /**
     * Created lazily; the live list is returned, so callers' changes affect this container.
     */
    public List<String> getDeleteTypes() {
        if (deleteTypeIds == null) {
            deleteTypeIds = new ArrayList<>();
        }
        return deleteTypeIds;
    }

    public void addDeleteType(String goodType) {
        if (deleteTypeIds == null) {
            deleteTypeIds = new ArrayList<>();
        }
        // Each type id is kept at most once.
        if (!deleteTypeIds.contains(goodType)) {
            deleteTypeIds.add(goodType);
        }
    }


    /**
     * Returns the name of the first good lacking a production date, or null when every good has
     * one or the cart is empty.
     */
    public String isAllShelfLifeAvailable() {
        for (Good good : goods) {
            if (TextUtils.isEmpty(good.getProductionDate())) {
                return good.getName();
            }
        }
        return null;
    }
}
