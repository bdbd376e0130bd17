/*
 * Data holder for one offer with four string fields: title, description, terms and image URL, all
 * null until set. AdapterOffers shows the texts as given and treats a null or empty image value as
 * no image, showing the app icon instead.
 */
package com.JallaTia.driver.new_structure.models;

/**
 * One offer: title, description, terms and conditions and image url.
 */
public class Offers {

    private String offerTitle;
    private String offerDescription;
    private String offerTermsAndCondition;
    private String offerImages;

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getOfferTermsAndCondition() {
        return offerTermsAndCondition;
    }

    public void setOfferTermsAndCondition(String offerTermsAndCondition) {
        this.offerTermsAndCondition = offerTermsAndCondition;
    }

    public String getOfferImages() {
        return offerImages;
    }

    public void setOfferImages(String offerImages) {
        this.offerImages = offerImages;
    }
}
