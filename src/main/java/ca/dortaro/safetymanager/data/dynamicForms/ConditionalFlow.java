package ca.dortaro.safetymanager.data.dynamicForms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rules keyed on a value: each entry shows, hides, enables or disables fields and groups.
 */
public class ConditionalFlow {

    @SerializedName("entries")
    @Expose
    private List<Entry> entries;

    public List<Entry> getEntries() {
        return entries;
    }

}
