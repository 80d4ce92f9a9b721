/*
 * Wraps a list of form attachments under the JSON key Attachments, together with a file name that
 * JsonIgnore keeps out of JSON.
 */
package ca.dortaro.safetymanager.db;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class DynamicFormCompletionAttachmentsDto {
    @JsonProperty("Attachments")
    private List<DynamicFormAttachment> attachments = null;

    @JsonIgnore
    String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DynamicFormCompletionAttachmentsDto() {
        // Replaces the null initializer with an empty list, so callers can add to getAttachments
        // at once, though setAttachments may still set it to null.
        this.attachments = new ArrayList<DynamicFormAttachment>();
    }

    @JsonProperty("Attachments")
    public List<DynamicFormAttachment> getAttachments() {
        return attachments;
    }

    @JsonProperty("Attachments")
    public void setAttachments(List<DynamicFormAttachment> attachments) {
        this.attachments = attachments;
    }
}
