// Stand-in for the whatisnewdialog library's feature item (not the real library).
package com.nonzeroapps.whatisnewdialog.object;

public class NewFeatureItem {

    private String featureTitle;
    private String featureDesc;
    private String imageResource;

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getFeatureDesc() {
        return featureDesc;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }
}
