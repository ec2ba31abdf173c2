/*
 * Pairs one multi-PK author with whether it is picked; the constructor sets both public fields.
 */
package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;

public class MultipkSelectAuthor {

    public boolean isSelected;

    public AuchorBean author;

    public MultipkSelectAuthor(boolean isSelected, AuchorBean author) {
        this.isSelected = isSelected;
        this.author = author;
    }

}
