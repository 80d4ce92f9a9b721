/*
 * Holds one form completion record in its JSON form, with each declared field bound to one
 * capitalized JSON key. Each key is named on the field and again on its getter and setter, so
 * Jackson reads and writes the property through those accessors under that key. Keys the class
 * does not declare are not lost: the any-setter gathers them into a map during a read, and the
 * any-getter writes them back out beside the declared keys. Declared properties that are null,
 * whether sent as null or never set, are left out of the output.
 */
package ca.dortaro.safetymanager.data.dynamicForms.formCompletion;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies to the declared properties: a null value, including one never set, produces no key at
 * all rather than a JSON null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FormCompletionResponse {

	/**
	 * Boxed Integer rather than int, so an absent or null Id stays null and is then omitted when
	 * written.
	 */
	@JsonProperty("Id")
	private Integer id;
	@JsonProperty("CompanyId")
	private Integer companyId;
	@JsonProperty("CompanyFormId")
	private Integer companyFormId;
	/**
	 * Date values are kept as the raw strings received; no parsing or time zone handling happens
	 * in this class, so callers that compare dates must parse them.
	 */
	@JsonProperty("CreatedOnDate")
	private String createdOnDate;
	@JsonProperty("LastModifiedDate")
	private String lastModifiedDate;
	@JsonProperty("FormRequestId")
	private Integer formRequestId;
	@JsonProperty("CompletedByUserId")
	private Integer completedByUserId;
	/**
	 * Typed as Object, so Jackson stores whatever JSON type arrives: a String, a Boolean, a
	 * Number, a List for an array, a Map for an object, or null. The same holds for every other
	 * Object field below.
	 */
	@JsonProperty("FormSubmissionSource")
	private Object formSubmissionSource;
	/**
	 * The field is named uRL, but the annotations on it and on getURL and setURL keep the JSON key
	 * as URL.
	 */
	@JsonProperty("URL")
	private Object uRL;
	/**
	 * Integer-typed, so the JSON value has to fit the 32-bit int range for Jackson to bind it
	 * here.
	 */
	@JsonProperty("Filesize")
	private Integer filesize;
	@JsonProperty("UploadedByUserId")
	private Integer uploadedByUserId;
	@JsonProperty("UploadedOn")
	private String uploadedOn;
	@JsonProperty("Date")
	private String date;
	/**
	 * Unlike the Integer ids above, this and the next ids are untyped; a numeric value arrives as
	 * an Integer, or as a Long or BigInteger when larger, so callers should treat it as a Number
	 * rather than cast to Integer.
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
	 * A JSON number with a fraction, such as 45.5, arrives as a Double, while an integral one,
	 * such as 45, arrives as an Integer, so readers of the coordinate and accuracy fields must
	 * accept any Number.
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
	 * Untyped, so a JSON array of phrases arrives as a List and a single string as a String.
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
	 * Boxed so it has three states: true, false, or null when absent, and null is omitted on
	 * write.
	 */
	@JsonProperty("VisibleInGeospatial")
	private Boolean visibleInGeospatial;
	@JsonProperty("UniqueID")
	private String uniqueID;
	@JsonProperty("OwnedByUserId")
	private Integer ownedByUserId;
	@JsonProperty("RowVersion")
	private String rowVersion;
	/**
	 * A nested JSON object here becomes a Map from key to untyped value, and it is written back in
	 * the same nested form.
	 */
	@JsonProperty("DynamicProperties")
	private Object dynamicProperties;
	/**
	 * Left null until set, so an absent key is omitted on write instead of appearing as an empty
	 * array.
	 */
	@JsonProperty("ShapefileShapeColors")
	private List<Object> shapefileShapeColors = null;
	/**
	 * Hidden from normal binding by JsonIgnore and reached only through the any-getter and
	 * any-setter at the end. It is created up front so the any-setter can put into it without a
	 * null check. As a HashMap it does not keep input order, so extra keys may be written in a
	 * different order than read.
	 */
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * The JSON name repeated on each getter and setter ties the accessor to the same key as its
	 * field, so reads go through the setter and writes through the getter under that key.
	 */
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
	 * Key URL on output, the same key the setter below reads.
	 */
	@JsonProperty("URL")
	public Object getURL() {
		return uRL;
	}

	@JsonProperty("URL")
	public void setURL(Object uRL) {
		this.uRL = uRL;
	}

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

	/**
	 * Returns the boxed value, so unboxing it to a boolean throws when the key was absent.
	 */
	@JsonProperty("VisibleInGeospatial")
	public Boolean getVisibleInGeospatial() {
		return visibleInGeospatial;
	}

	@JsonProperty("VisibleInGeospatial")
	public void setVisibleInGeospatial(Boolean visibleInGeospatial) {
		this.visibleInGeospatial = visibleInGeospatial;
	}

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
	public Object getDynamicProperties() {
		return dynamicProperties;
	}

	@JsonProperty("DynamicProperties")
	public void setDynamicProperties(Object dynamicProperties) {
		this.dynamicProperties = dynamicProperties;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it show up in later
	 * serialization.
	 */
	@JsonProperty("ShapefileShapeColors")
	public List<Object> getShapefileShapeColors() {
		return shapefileShapeColors;
	}

	@JsonProperty("ShapefileShapeColors")
	public void setShapefileShapeColors(List<Object> shapefileShapeColors) {
		this.shapefileShapeColors = shapefileShapeColors;
	}

	/**
	 * Jackson writes each map entry as a top-level key beside the declared ones, not nested under
	 * a property of its own. The live map is returned, so a caller's edits change what is written.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Jackson calls this for each input key that matches no declared property, so such keys are
	 * kept rather than failing the read. For example, an unknown key Foo with value 3 is stored as
	 * Foo mapped to 3, and a repeated key replaces the earlier value through put.
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
