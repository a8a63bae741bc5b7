/*
 * Serializable holder of three public text fields with no other behavior.
 */
package app.data.model;

import java.io.Serializable;

public class TextGroup implements Serializable {
    public String textOne, textTwo, textThree;

    static {
        Class<TextGroupHolder> cardsHolderClass = TextGroupHolder.class;
    }
}
