/*
 * Holds four lists of names that Gson binds from the keys show, hide, enable and disable. The
 * getters return the stored lists themselves, so any change a caller makes to a returned list
 * changes this object too.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Names of the fields or groups an entry acts on. A missing list is null.
 */
public class ShowHide {

    @SerializedName("show")
    @Expose
    private List<String> show;
    @SerializedName("hide")
    @Expose
    private List<String> hide;
    @SerializedName("enable")
    @Expose
    private List<String> enable;
    @SerializedName("disable")
    @Expose
    private List<String> disable;

    public List<String> getShow() {
        return show;
    }

    public List<String> getHide() {
        return hide;
    }

    public List<String> getEnable() {
        return enable;
    }

    public List<String> getDisable() {
        return disable;
    }

}
