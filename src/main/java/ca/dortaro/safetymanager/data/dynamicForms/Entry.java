/*
 * Holds one conditional entry for Gson: a value string, with one ShowHide for the then case and
 * another for the else case.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entry {

    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("then")
    @Expose
    private ShowHide then;
    /**
     * Named _else because else is a Java keyword; SerializedName maps it back to the JSON key
     * "else".
     */
    @SerializedName("else")
    @Expose
    private ShowHide _else;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ShowHide getThen() {
        return then;
    }

    public void setThen(ShowHide then) {
        this.then = then;
    }

    public ShowHide getElse() {
        return _else;
    }

    public void setElse(ShowHide _else) {
        this._else = _else;
    }

}
