/*
 * Read-only company record whose id, name and logo are fixed by the constructor.
 */
package com.JallaTia.driver.bean1;

public class StreetCompanies {
    private String companyId, companyName, logo;

    /**
     * The constructor takes the name first, then the id.
     */
    public StreetCompanies(String companyName, String companyId, String logo) {
        this.companyName = companyName;
        this.companyId = companyId;
        this.logo = logo;
    }


    public String getLogo() {
        return logo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Widgets that render items with toString, such as an ArrayAdapter, show the company name.
     */
    @Override
    public String toString() {
        return companyName;
    }
}
