package com.melvevan.libs.model;

import java.io.Serializable;

/**
 * One card of a CardItemList.
 */
public class CardItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
