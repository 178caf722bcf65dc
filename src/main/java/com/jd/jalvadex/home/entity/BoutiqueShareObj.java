/*
 * Wraps BoutiqueShareItem entries in banner618, which has no initializer and starts null.
 */
package com.jd.jalvadex.home.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.ArrayList;

public class BoutiqueShareObj extends BaseEntity {

     public ArrayList<BoutiqueShareItem> banner618;
}
