/*
 * Extends DPILink with what an Outbrain recommendation row needs: image size, the disclosure
 * object, the source recommendation, a paid flag and whether to show a disclosure icon. The
 * article fragment's adapter casts each list element to this type and reads these fields when
 * binding a row. Plain setters fill the fields, and nothing checks their values.
 */
package com.telritec.mobile.news.be.entity;

import com.telritec.mobile.news.entity.dpi.DPILink;
import com.outbrain.OBSDK.Entities.OBDisclosure;
import com.outbrain.OBSDK.Entities.OBRecommendation;

public class OutbrainLink extends DPILink {

    // Members
    private int width;
    private int height;
    /**
     * Supplies the disclosure icon and click URLs; the article adapter dereferences it whenever
     * isPaid and shouldDisplayDisclosureIcon are both true, so it must be set in that case.
     */
    private OBDisclosure disclosure;
    /**
     * Handed to OnOutbrainLinkClickListener when the row is tapped, so a link without it gives the
     * listener null.
     */
    private OBRecommendation recommendation;
    private boolean isPaid;
    private boolean shouldDisplayDisclosureIcon;

    // Getters & Setters

    public int getWidth()                       { return width; }
    public void setWidth(int width)             { this.width = width; }

    public int getHeight()                      { return height; }
    public void setHeight(int height)           { this.height = height; }

    public OBDisclosure getDisclosure()         { return disclosure; }
    public void setDisclosure(OBDisclosure disclosure)  { this.disclosure = disclosure; }

    public OBRecommendation getRecommendation() { return recommendation; }
    public void setRecommendation(OBRecommendation recommendation)      { this.recommendation = recommendation; }

    public boolean isPaid()                     { return isPaid; }
    public void setIsPaid(final boolean isPaid) { this.isPaid = isPaid; }

    public boolean shouldDisplayDisclosureIcon()                                    { return shouldDisplayDisclosureIcon; }
    public void setShouldDisplayDisclosureIcon(boolean shouldDisplayDisclosureIcon) { this.shouldDisplayDisclosureIcon = shouldDisplayDisclosureIcon; }

    @Override
    public String toString() {
        return "OutbrainLink{" +
                "width=" + width +
                ", height=" + height +
                ", disclosure=" + disclosure +
                ", recommendation=" + recommendation +
                ", isPaid=" + isPaid +
                ", shouldDisplayDisclosureIcon=" + shouldDisplayDisclosureIcon +
                "} " + super.toString();
    }
}
