/*
 * Maps a completed form submission to and from JSON with Jackson, one annotated property per
 * server key. Two payloads arrive as strings: FormData, beside which a decoded formDataMap map is
 * kept, and Form, beside which a Template object is kept in the public template field; no code
 * here converts between a string and its counterpart. Keys that match no property are gathered in
 * additionalProperties by the any-setter and written back as top-level keys by the any-getter, so
 * a round trip keeps fields this class does not name.
 */
package ca.dortaro.safetymanager.data.dynamicForms;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Many server fields are typed Object, which Jackson fills with whatever JSON type arrives: null,
 * String, Boolean, a boxed number, a LinkedHashMap for an object or an ArrayList for an array.
 */
public class CompletedFormResponse{

	/**
	 * The annotation binds this getter to the "formDataMap" key used by the setter and the public
	 * field, since the getter name alone would lead Jackson to "formdataMap".
	 */
	@JsonProperty("formDataMap")
	public HashMap<String,Object> getFormdataMap() {
		return formDataMap;
	}

	/**
	 * Unannotated, yet Jackson derives "formDataMap" from this name, matching the annotated getter
	 * and the public field, so all three bind to one property.
	 */
	public void setFormDataMap(HashMap<String,Object> formDataMap) {
		this.formDataMap = formDataMap;
	}

	/**
	 * Raw FormData text exactly as sent; it is not decoded into formDataMap here, so the two can
	 * differ until a caller fills the map.
	 */
	@JsonProperty("FormData")
	private String formData;
	/**
	 * Public as well as reachable through the accessors, so a map assigned directly here is the
	 * one serialized under "formDataMap".
	 */
	public HashMap<String,Object> formDataMap;
	/**
	 * Public field with no annotation, so Jackson treats it as a property named "template" in
	 * lower case, separate from the "Form" string key.
	 */
	public Template template;


	public Template getTemplate() {
		return template;
	}
	public void setTemplate(Template template) {
		this.template = template;
	}

	/**
	 * Form payload kept as text; no code in this class derives template from it.
	 */
	@JsonProperty("Form")
	private String form;
	@JsonProperty("FormOptions")
	private TemplateOptions formOptions;
	/**
	 * Stays null when the key is absent, unlike additionalProperties, which starts as an empty
	 * map.
	 */
	@JsonProperty("StateTransitions")
	private List<StateTransition> stateTransitions = null;
	/**
	 * Typed Object, so a name sent as a string comes back as String, while a JSON null or a
	 * missing key both leave null.
	 */
	@JsonProperty("CompletedByUserName")
	private Object completedByUserName;
	@JsonProperty("OwnedByUserName")
	private Object ownedByUserName;
	@JsonProperty("TemplateName")
	private String templateName;
	/**
	 * The Integer wrappers here are null when the key is missing or null; unboxing one, as in int
	 * id = getId(), then throws NullPointerException.
	 */
	@JsonProperty("Id")
	private Integer id;
	@JsonProperty("CompanyId")
	private Integer companyId;
	@JsonProperty("CompanyFormId")
	private Integer companyFormId;
	/**
	 * Dates stay as the server's strings; no parsing or time-zone conversion happens in this
	 * class.
	 */
	@JsonProperty("CreatedOnDate")
	private String createdOnDate;
	@JsonProperty("LastModifiedDate")
	private String lastModifiedDate;
	@JsonProperty("FormRequestId")
	private Integer formRequestId;
	@JsonProperty("CompletedByUserId")
	private Integer completedByUserId;
	@JsonProperty("FormSubmissionSource")
	private Object formSubmissionSource;
	@JsonProperty("URL")
	private Object uRL;
	@JsonProperty("Filesize")
	private Integer filesize;
	@JsonProperty("UploadedByUserId")
	private Integer uploadedByUserId;
	@JsonProperty("UploadedOn")
	private String uploadedOn;
	@JsonProperty("Date")
	private String date;
	/**
	 * The id fields from here through SubContractorId are Object rather than Integer, so the boxed
	 * type follows the JSON literal: 12 binds as Integer, while 12.0 binds as Double.
	 */
	@JsonProperty("JobClassificationId")
	private Object jobClassificationId;
	@JsonProperty("DepartmentId")
	private Object departmentId;
	@JsonProperty("LocationId")
	private Object locationId;
	@JsonProperty("DivisionId")
	private Object divisionId;
	@JsonProperty("PriorityId")
	private Object priorityId;
	@JsonProperty("ClientId")
	private Object clientId;
	@JsonProperty("SubContractorId")
	private Object subContractorId;
	@JsonProperty("Subject")
	private Object subject;
	@JsonProperty("TagIdentifier")
	private Object tagIdentifier;
	@JsonProperty("FormSubmissionDeviceVersion")
	private Object formSubmissionDeviceVersion;
	@JsonProperty("FormVersion")
	private Object formVersion;
	/**
	 * Coordinates and accuracies are Object too, so 45 and 45.5 bind to different boxed types;
	 * arithmetic needs an instanceof Number check and doubleValue().
	 */
	@JsonProperty("Latitude")
	private Object latitude;
	@JsonProperty("Longitude")
	private Object longitude;
	@JsonProperty("HorizontalAccuracy")
	private Object horizontalAccuracy;
	@JsonProperty("VerticalAccuracy")
	private Object verticalAccuracy;
	/**
	 * CognitiveKeyPhrases is Object, so a JSON array of phrases comes back as an ArrayList, while
	 * a single string comes back as a String.
	 */
	@JsonProperty("CognitiveKeyPhrases")
	private Object cognitiveKeyPhrases;
	@JsonProperty("CognitiveSentimentScore")
	private Object cognitiveSentimentScore;
	@JsonProperty("GroupingIdentifier")
	private String groupingIdentifier;
	@JsonProperty("AssociatedAssetSerial")
	private Object associatedAssetSerial;
	/**
	 * Boolean wrapper: null means the key was missing or null, which differs from false; unboxing
	 * null throws NullPointerException.
	 */
	@JsonProperty("VisibleInGeospatial")
	private Boolean visibleInGeospatial;
	@JsonProperty("UniqueID")
	private String uniqueID;
	@JsonProperty("OwnedByUserId")
	private Integer ownedByUserId;
	/**
	 * Kept as an opaque string and written back unchanged when this object is serialized again.
	 */
	@JsonProperty("RowVersion")
	private String rowVersion;
	@JsonProperty("DynamicProperties")
	private DynamicProperties dynamicProperties;
	/**
	 * Elements are bound untyped, so each entry is whatever JSON value was sent; the list stays
	 * null when the key is absent.
	 */
	@JsonProperty("ShapefileShapeColors")
	private List<Object> shapefileShapeColors = null;
	/**
	 * JsonIgnore keeps the map itself from appearing under an "additionalProperties" key; its
	 * entries reach JSON only through the any-getter below.
	 */
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@JsonProperty("Form")
	public String getForm() {
		return form;
	}

	@JsonProperty("Form")
	public void setForm(String form) {
		this.form = form;
	}

	@JsonProperty("FormOptions")
	public TemplateOptions getFormOptions() {
		return formOptions;
	}

	@JsonProperty("FormOptions")
	public void setFormOptions(TemplateOptions formOptions) {
		this.formOptions = formOptions;
	}

	@JsonProperty("FormData")
	public String getFormData() {
		return formData;
	}

	@JsonProperty("FormData")
	public void setFormData(String formData) {
		this.formData = formData;
	}


	/**
	 * Returns the list held in the field, so changes made by the caller alter what is later
	 * serialized.
	 */
	@JsonProperty("StateTransitions")
	public List<StateTransition> getStateTransitions() {
		return stateTransitions;
	}

	@JsonProperty("StateTransitions")
	public void setStateTransitions(List<StateTransition> stateTransitions) {
		this.stateTransitions = stateTransitions;
	}

	@JsonProperty("CompletedByUserName")
	public Object getCompletedByUserName() {
		return completedByUserName;
	}

	@JsonProperty("CompletedByUserName")
	public void setCompletedByUserName(Object completedByUserName) {
		this.completedByUserName = completedByUserName;
	}

	@JsonProperty("OwnedByUserName")
	public Object getOwnedByUserName() {
		return ownedByUserName;
	}

	@JsonProperty("OwnedByUserName")
	public void setOwnedByUserName(Object ownedByUserName) {
		this.ownedByUserName = ownedByUserName;
	}

	@JsonProperty("TemplateName")
	public String getTemplateName() {
		return templateName;
	}

	@JsonProperty("TemplateName")
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	@JsonProperty("Id")
	public Integer getId() {
		return id;
	}

	@JsonProperty("Id")
	public void setId(Integer id) {
		this.id = id;
	}

	@JsonProperty("CompanyId")
	public Integer getCompanyId() {
		return companyId;
	}

	@JsonProperty("CompanyId")
	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	@JsonProperty("CompanyFormId")
	public Integer getCompanyFormId() {
		return companyFormId;
	}

	@JsonProperty("CompanyFormId")
	public void setCompanyFormId(Integer companyFormId) {
		this.companyFormId = companyFormId;
	}

	@JsonProperty("CreatedOnDate")
	public String getCreatedOnDate() {
		return createdOnDate;
	}

	@JsonProperty("CreatedOnDate")
	public void setCreatedOnDate(String createdOnDate) {
		this.createdOnDate = createdOnDate;
	}

	@JsonProperty("LastModifiedDate")
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	@JsonProperty("LastModifiedDate")
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	@JsonProperty("FormRequestId")
	public Integer getFormRequestId() {
		return formRequestId;
	}

	@JsonProperty("FormRequestId")
	public void setFormRequestId(Integer formRequestId) {
		this.formRequestId = formRequestId;
	}

	@JsonProperty("CompletedByUserId")
	public Integer getCompletedByUserId() {
		return completedByUserId;
	}

	@JsonProperty("CompletedByUserId")
	public void setCompletedByUserId(Integer completedByUserId) {
		this.completedByUserId = completedByUserId;
	}

	@JsonProperty("FormSubmissionSource")
	public Object getFormSubmissionSource() {
		return formSubmissionSource;
	}

	@JsonProperty("FormSubmissionSource")
	public void setFormSubmissionSource(Object formSubmissionSource) {
		this.formSubmissionSource = formSubmissionSource;
	}

	/**
	 * URL is Object, so a link sent as a string comes back as String and must be cast or converted
	 * with toString() before use.
	 */
	@JsonProperty("URL")
	public Object getURL() {
		return uRL;
	}

	@JsonProperty("URL")
	public void setURL(Object uRL) {
		this.uRL = uRL;
	}

	/**
	 * Filesize is Integer, so a JSON value above Integer.MAX_VALUE (2147483647) makes Jackson
	 * reject the input instead of binding it.
	 */
	@JsonProperty("Filesize")
	public Integer getFilesize() {
		return filesize;
	}

	@JsonProperty("Filesize")
	public void setFilesize(Integer filesize) {
		this.filesize = filesize;
	}

	@JsonProperty("UploadedByUserId")
	public Integer getUploadedByUserId() {
		return uploadedByUserId;
	}

	@JsonProperty("UploadedByUserId")
	public void setUploadedByUserId(Integer uploadedByUserId) {
		this.uploadedByUserId = uploadedByUserId;
	}

	@JsonProperty("UploadedOn")
	public String getUploadedOn() {
		return uploadedOn;
	}

	@JsonProperty("UploadedOn")
	public void setUploadedOn(String uploadedOn) {
		this.uploadedOn = uploadedOn;
	}

	@JsonProperty("Date")
	public String getDate() {
		return date;
	}

	@JsonProperty("Date")
	public void setDate(String date) {
		this.date = date;
	}

	@JsonProperty("JobClassificationId")
	public Object getJobClassificationId() {
		return jobClassificationId;
	}

	@JsonProperty("JobClassificationId")
	public void setJobClassificationId(Object jobClassificationId) {
		this.jobClassificationId = jobClassificationId;
	}

	@JsonProperty("DepartmentId")
	public Object getDepartmentId() {
		return departmentId;
	}

	@JsonProperty("DepartmentId")
	public void setDepartmentId(Object departmentId) {
		this.departmentId = departmentId;
	}

	@JsonProperty("LocationId")
	public Object getLocationId() {
		return locationId;
	}

	@JsonProperty("LocationId")
	public void setLocationId(Object locationId) {
		this.locationId = locationId;
	}

	@JsonProperty("DivisionId")
	public Object getDivisionId() {
		return divisionId;
	}

	@JsonProperty("DivisionId")
	public void setDivisionId(Object divisionId) {
		this.divisionId = divisionId;
	}

	@JsonProperty("PriorityId")
	public Object getPriorityId() {
		return priorityId;
	}

	@JsonProperty("PriorityId")
	public void setPriorityId(Object priorityId) {
		this.priorityId = priorityId;
	}

	@JsonProperty("ClientId")
	public Object getClientId() {
		return clientId;
	}

	@JsonProperty("ClientId")
	public void setClientId(Object clientId) {
		this.clientId = clientId;
	}

	@JsonProperty("SubContractorId")
	public Object getSubContractorId() {
		return subContractorId;
	}

	@JsonProperty("SubContractorId")
	public void setSubContractorId(Object subContractorId) {
		this.subContractorId = subContractorId;
	}

	@JsonProperty("Subject")
	public Object getSubject() {
		return subject;
	}

	@JsonProperty("Subject")
	public void setSubject(Object subject) {
		this.subject = subject;
	}

	@JsonProperty("TagIdentifier")
	public Object getTagIdentifier() {
		return tagIdentifier;
	}

	@JsonProperty("TagIdentifier")
	public void setTagIdentifier(Object tagIdentifier) {
		this.tagIdentifier = tagIdentifier;
	}

	@JsonProperty("FormSubmissionDeviceVersion")
	public Object getFormSubmissionDeviceVersion() {
		return formSubmissionDeviceVersion;
	}

	@JsonProperty("FormSubmissionDeviceVersion")
	public void setFormSubmissionDeviceVersion(Object formSubmissionDeviceVersion) {
		this.formSubmissionDeviceVersion = formSubmissionDeviceVersion;
	}

	@JsonProperty("FormVersion")
	public Object getFormVersion() {
		return formVersion;
	}

	@JsonProperty("FormVersion")
	public void setFormVersion(Object formVersion) {
		this.formVersion = formVersion;
	}

	@JsonProperty("Latitude")
	public Object getLatitude() {
		return latitude;
	}

	@JsonProperty("Latitude")
	public void setLatitude(Object latitude) {
		this.latitude = latitude;
	}

	@JsonProperty("Longitude")
	public Object getLongitude() {
		return longitude;
	}

	@JsonProperty("Longitude")
	public void setLongitude(Object longitude) {
		this.longitude = longitude;
	}

	@JsonProperty("HorizontalAccuracy")
	public Object getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	@JsonProperty("HorizontalAccuracy")
	public void setHorizontalAccuracy(Object horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}

	@JsonProperty("VerticalAccuracy")
	public Object getVerticalAccuracy() {
		return verticalAccuracy;
	}

	@JsonProperty("VerticalAccuracy")
	public void setVerticalAccuracy(Object verticalAccuracy) {
		this.verticalAccuracy = verticalAccuracy;
	}

	@JsonProperty("CognitiveKeyPhrases")
	public Object getCognitiveKeyPhrases() {
		return cognitiveKeyPhrases;
	}

	@JsonProperty("CognitiveKeyPhrases")
	public void setCognitiveKeyPhrases(Object cognitiveKeyPhrases) {
		this.cognitiveKeyPhrases = cognitiveKeyPhrases;
	}

	@JsonProperty("CognitiveSentimentScore")
	public Object getCognitiveSentimentScore() {
		return cognitiveSentimentScore;
	}

	@JsonProperty("CognitiveSentimentScore")
	public void setCognitiveSentimentScore(Object cognitiveSentimentScore) {
		this.cognitiveSentimentScore = cognitiveSentimentScore;
	}

	@JsonProperty("GroupingIdentifier")
	public String getGroupingIdentifier() {
		return groupingIdentifier;
	}

	@JsonProperty("GroupingIdentifier")
	public void setGroupingIdentifier(String groupingIdentifier) {
		this.groupingIdentifier = groupingIdentifier;
	}

	@JsonProperty("AssociatedAssetSerial")
	public Object getAssociatedAssetSerial() {
		return associatedAssetSerial;
	}

	@JsonProperty("AssociatedAssetSerial")
	public void setAssociatedAssetSerial(Object associatedAssetSerial) {
		this.associatedAssetSerial = associatedAssetSerial;
	}

	@JsonProperty("VisibleInGeospatial")
	public Boolean getVisibleInGeospatial() {
		return visibleInGeospatial;
	}

	@JsonProperty("VisibleInGeospatial")
	public void setVisibleInGeospatial(Boolean visibleInGeospatial) {
		this.visibleInGeospatial = visibleInGeospatial;
	}

	/**
	 * Kept as text; nothing here checks its format or that it is unique.
	 */
	@JsonProperty("UniqueID")
	public String getUniqueID() {
		return uniqueID;
	}

	@JsonProperty("UniqueID")
	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	@JsonProperty("OwnedByUserId")
	public Integer getOwnedByUserId() {
		return ownedByUserId;
	}

	@JsonProperty("OwnedByUserId")
	public void setOwnedByUserId(Integer ownedByUserId) {
		this.ownedByUserId = ownedByUserId;
	}

	@JsonProperty("RowVersion")
	public String getRowVersion() {
		return rowVersion;
	}

	@JsonProperty("RowVersion")
	public void setRowVersion(String rowVersion) {
		this.rowVersion = rowVersion;
	}

	@JsonProperty("DynamicProperties")
	public DynamicProperties getDynamicProperties() {
		return dynamicProperties;
	}

	@JsonProperty("DynamicProperties")
	public void setDynamicProperties(DynamicProperties dynamicProperties) {
		this.dynamicProperties = dynamicProperties;
	}

	@JsonProperty("ShapefileShapeColors")
	public List<Object> getShapefileShapeColors() {
		return shapefileShapeColors;
	}

	@JsonProperty("ShapefileShapeColors")
	public void setShapefileShapeColors(List<Object> shapefileShapeColors) {
		this.shapefileShapeColors = shapefileShapeColors;
	}

	/**
	 * Returns the live map; on serialization each entry is written as a top-level key, so an
	 * unknown "Foo": 3 read in is written back as "Foo": 3.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Jackson calls this once per key that matches no property; HashMap.put replaces any earlier
	 * value, so for a repeated key the last occurrence wins.
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public void setTemplateOptions(TemplateOptions templateOptions) {
	}

}
