package ca.dortaro.safetymanager.data.dynamicForms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A realm object as a simple way to store CompanyDynamicFormResponse objects as a string, as they are not "Realm Aware"
 */
public class CompanyDynamicFormResponseRealm extends RealmObject {

    /**
     * Primary key: a second row with the same formId cannot be inserted without an update-style
     * copy.
     */
    @PrimaryKey
    int formId;

    /**
     * This field name is a column in the Realm schema; renaming it needs a migration.
     */
    String CompanyDynamicFormResponse;

    /**
     * Returns the id to this form
     *
     * @return
     */
    public int getFormId() {
        return formId;
    }

    /**
     * Set the id to this form
     *
     * @param formId
     */
    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getCompanyDynamicFormResponse() {
        return CompanyDynamicFormResponse;
    }

    public void setCompanyDynamicFormResponse(String companyDynamicFormResponse) {
        CompanyDynamicFormResponse = companyDynamicFormResponse;
    }
}
