/*
 * Persists a category as a Realm record: an integer ID primary key, a category name, and an
 * integer CategoryOrder.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

public class Category extends RealmObject {

    /**
     * The int primary key defaults to 0. Two new categories stored without setID would therefore
     * collide on key 0.
     */
    @PrimaryKey
    @RealmField(name = "ID")
    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    @RealmField(name = "Category")
    private String Category;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    /**
     * The value is stored as given; nothing in this class orders or renumbers categories.
     */
    @RealmField(name = "CategoryOrder")
    private int CategoryOrder;

    public int getCategoryOrder() {
        return CategoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        CategoryOrder = categoryOrder;
    }
}
