/*
 * Declares the SafetyManager endpoints for Retrofit: OData reads and writes under odata/, and REST
 * calls under api/ for login, file transfer, form completions, assignments, journeys, scheduled
 * items, courses and tracking. Retrofit generates the implementation, filling the URL from @Path
 * arguments by name, appending @Query values after any query text fixed in the annotation, and
 * decoding the body into the declared type. Methods returning Call send nothing until the caller
 * runs execute or enqueue, while Observable methods send a request on each subscription and need
 * an RxJava call adapter registered on the Retrofit instance. No state is shared between calls.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.data.assignment.AssignmentItemParam;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.CompletedFormResponse;
import ca.dortaro.safetymanager.data.dynamicForms.formCompletion.DynamicFormCompletion;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject;
import ca.dortaro.safetymanager.data.user.TeamMembershipObject;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.Camera;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.Company;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.Course;
import ca.dortaro.safetymanager.db.DynamicFormCompletionAttachmentsDto;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.PicklistItem;
import ca.dortaro.safetymanager.db.ScheduledItem;
import ca.dortaro.safetymanager.db.ScheduledItemComment;
import ca.dortaro.safetymanager.db.ScheduledItemDay;
import ca.dortaro.safetymanager.db.SecurityItem;
import ca.dortaro.safetymanager.db.Shapefile;
import ca.dortaro.safetymanager.db.TrackingData;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.db.UserAcknowledgedDocument;
import ca.dortaro.safetymanager.db.UserCompletedCertificates;
import ca.dortaro.safetymanager.db.UserExemptedCertificates;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

/**
 * Defines a SafetyManager Server API for communications.
 */
public interface SafetyManagerAPI {

	/* Custom Header Values */
	String userIDHeader = "X-SM_U";
	String companyIDHeader = "X-SM_C";
	String timestampHeader = "X-SM_T";
	String hashHeader = "X-SM_H";

	/*

	Retrofit 2 API

		Services defined using annotations on interface methods and types, which can be accessed to return an Observable or a Call
		Annotations also describe how request body is serialized and response body is deserialized.

	 NorraDor API

	 	Return an Observable or Call for non-Observable responses and whether the method is blocking

	 */

	@POST("odata/Assignments({id})/Norrador.Server.SetItemToFormCompletion()/")
	Call<AssignmentObject> setAssignmentItem(@Path("id") int id, @Body AssignmentItemParam param);

	@Deprecated
	@POST("odata/Assignments/Norrador.Server.GetAssignmentsOnFormCompletion()/")
	Call<ODataList<AssignmentObject>> getAssignmentsForForm(@Body AssignmentItemParam param);

	/**
	 * The attachments array is serialized as a JSON array body, and the form id goes in as a path
	 * segment string.
	 */
	@POST("api/FormCompletionAPI/RemoveAttachment/{id}")
	Call<ResponseBody> removeFormAttachment(@Path("id") String formId, @Body PDFAttachment[] attachments);

	@Deprecated
	@GET("odata/Assignments({id})")
	Call<AssignmentObject> getAssignment(@Path("id") int id);

	@Deprecated
	@GET("odata/Assignments/Norrador.Server.AllAssignedToDirectly()")
	Call<ODataList<AssignmentObject>> getAssignments();

 	/**
 	 * Returns the raw body because the expanded FormCompletion and Template arrive nested, so the
 	 * caller decodes them itself.
 	 */
 	@Deprecated
 	@GET("odata/Assignments({id})/Norrador.Server.GetAssignedItem()/?$expand=FormCompletion,Template")
 	Call<ResponseBody> getAssignmentItem(@Path("id") int id);

	@GET("api/CompanyMessageAPI/GetLatestMessage/2")
	Call<CompanyMessage> getLatestCompanyMessage();

    /**
     * Call twin of getAssignmentsDetailFilteredAsync; both hit the same endpoint with the same
     * $filter text.
     */
    @GET("api/v2/assignmentdetails")
    Call<List<AssignmentObject>> getAssignmentsDetailFiltered(@Query(value = "$filter") String query);

	@POST("api/LoginAPI/")
	Call<LoginResult> doLogin(@Body LoginRequest loginRequest);

	/**
	 * Both ids are passed explicitly as header arguments on this call; Retrofit leaves out a
	 * header whose value is null.
	 */
	@GET("odata/Users({userId})")
	Call<User> getDetailsForLogin(@Header(userIDHeader) String headerUserId,@Header(companyIDHeader) String headerCompanyId, @Path("userId") int id);

	@GET("odata/Companies({companyId})")
	Call<Company> getCompanyDetails(@Path("companyId") int id);

	/**
	 * Retrofit binds path values by name, not position, so the arguments run userId, companyId,
	 * formId while the URL runs companyId, userId, formId; swapping two ints here compiles but
	 * fetches the wrong file.
	 */
	@GET("api/DownloadAPI/GetCompletedForm/{companyId}/{userId}/{formId}")
	@Streaming
	Call<ResponseBody> getFormCompletionData(@Path("userId") int userId, @Path("companyId") int companyId, @Path("formId") int formId);

	/**
	 * The filter is fixed in the URL: only active forms that are not archive-only and are
	 * available on mobile come back.
	 */
	@GET("odata/CompanyForms?$filter=IsActive and not IsArchiveOnly and IsAvailableOnMobile")
	Call<ODataList<CompanyForm>> getCompanyForms();

    /**
     * Each map entry becomes one query parameter, so callers can send $filter, $select and others
     * together; Retrofit rejects a null key or value with an IllegalArgumentException.
     */
    @GET("odata/CompanyForms")
    Call<ODataList<CompanyForm>> getCompanyFormsQuery(@retrofit2.http.
		    QueryMap Map<String, String> queryParams );

	/**
	 * Decoded into ServerList, which reads only the JSON "value" array.
	 */
	@GET("odata/CompanyModuleSecurity")
	Call<ServerList<ModuleAccessObject>> getModuleAccess();

	@POST("api/FormCompletionAPI/AddCompletedForm")
	Call<ResponseBody> addFormCompletion(@Body FormCompletionAdd params);

	/**
	 * Same name-bound argument order as getFormCompletionData: userId first, although the URL puts
	 * companyId first.
	 */
	@GET("api/DownloadAPI/GetFormTemplate/{companyId}/{userId}/{formId}")
	@Streaming
	Call<ResponseBody> getCompanyFormTemplate(@Path("userId") int userId, @Path("companyId") int companyId, @Path("formId") int formId );

	@GET("odata/Users?$orderby=Lastname,Firstname")
    Call<ODataList<User>> getUsers();

	@GET("odata/Users({id})")
	Call<User> getUser(@Path("id") String id);

	/**
	 * Same ordering as getUsers, with the server filtering to active users.
	 */
	@GET("odata/Users?$filter=IsActive&$orderby=Lastname,Firstname")
	Call<ODataList<User>> getActiveUsers();

    /**
     * The filter argument is plain OData text; Retrofit percent-encodes it, so callers must not
     * pre-encode it.
     */
    @GET("odata/UserCompletedCertificates")
    Call<ODataList<UserCompletedCertificates>> getCompletedCourses(@Query(value = "$filter" ) String query);

    @GET("odata/UserExemptedCertificates")
    Call<ODataList<UserExemptedCertificates>> getExemptedCourses(@Query(value = "$filter" ) String query);

    @GET("odata/OrganizationTeamHierarchies")
    Call<ODataList<OrganizationTeamHierarchy>> getTeams();

    @GET("odata/OrganizationTeamMemberHierarchies")
    Call<ServerList<TeamMembershipObject>> getTeamMemberships(@Query(value = "$filter") String query);

	@GET("api/DownloadAPI/GetSignature/{companyId}/{userId}/{employeeId}")
	@Streaming
	Call<ResponseBody> getEmployeeSignature(@Path("companyId") int companyId, @Path("userId") int userId, @Path("employeeId") String employeeId);

	@GET("api/DownloadAPI/GetShapefile/{companyId}/{userId}/db/{shapeId}")
	@Streaming
	Call<ResponseBody> getShapefile(@Path("companyId") int companyId, @Path("userId") int userId, @Path("shapeId") int shapeId);

	@GET("api/DownloadAPI/GetUserFile/{companyId}/{userId}/10/{fileName}/")
	@Streaming
	Call<ResponseBody> getUserPicture(@Path("companyId") int companyId, @Path("userId") int userId, @Path("fileName") String filename);

	/**
	 * Paging is by $skip and $top after newest-first ordering; for example skip 40 with pageSize
	 * 20 returns rows 41 to 60, the third page.
	 */
	@GET("odata/FormCompletions?$orderby=CreatedOnDate desc")
	Call<ODataList<FormCompletion>> getFormCompletions(@Query("$filter") String filter,
	                                                   @Query("$skip") int skip, @Query("$top") int pageSize);

	/**
	 * Every form completion matching an OData filter, such as startswith(TagIdentifier, 'x').
	 */
	@GET("odata/FormCompletions")
	Call<ODataList<FormCompletion>> getFormCompletionTagFilter(@Query("$filter") String filter);

	@GET("odata/PicklistItems")
	Call<ODataList<PicklistItem>> getPicklist();

    /**
     * Gets the Shapefiles within the DB for the current company.
     */
    @GET("odata/Shapefiles?$filter=HasSQLiteDB eq true and IsActive eq true&$orderby=DisplayOrder")
    Call<ODataList<Shapefile>> getShapefiles();

    /**
     * $count=true is fixed in the URL, so the reply also asks for a total count alongside the
     * rows.
     */
    @GET("odata/Files?$orderby=Folder,Filename&$count=true")
    Call<ODataList<LibraryEntry>> getFiles();

    /**
     * Same query as getFiles, with the caller's $filter appended after the fixed parameters.
     */
    @GET("odata/Files?$orderby=Folder,Filename&$count=true")
    Call<ODataList<LibraryEntry>> getFilesInFolder(@Query("$filter") String filter);

    /**
     * $select=Folder asks only for the folder property, so the returned LibraryEntry objects carry
     * little besides Folder.
     */
    @GET("odata/Files?$select=Folder&$orderby=Folder")
    Call<ODataList<LibraryEntry>> getFolders();

    @GET("odata/Files?$select=Folder&$orderby=Folder")
    Call<ODataList<LibraryEntry>> getSubfolders(@Query("$filter") String filter);

	@GET("api/DownloadAPI/GetFile/{companyId}/{userId}/{fileId}")
	@Streaming
	Call<ResponseBody> getCompanyFile(@Path("companyId") int companyId, @Path("userId") int userId, @Path("fileId") int fileId);

	@GET("api/DownloadAPI/GetServerFile/{companyId}/{userId}/15/{filename}/")
	Call<ResponseBody> getCompanyLogo(@Path("companyId") int companyId, @Path("userId") int userId, @Path("filename") String filename);

	@GET("api/DownloadAPI/GetServerFile/{companyId}/{userId}/31/{filename}/")
	Call<ResponseBody> getPartnerLogo(@Path("companyId") int companyId, @Path("userId") int userId, @Path("filename") String filename);

	@POST("api/UploadAPI")
	@Streaming
	Call<ResponseBody> uploadFiles(@Body MultipartBody file);

	@POST("api/FormCompletionAPI/AddAttachment/{id}")
	@Streaming
	Call<ResponseBody> addFormAttachment(@Path("id") String id, @Body MultipartBody formAttachmentUplodReq);

    @GET("odata/CMMSAssets")
    Call<ODataList<Asset>> getAssets();

    @GET("odata/CMMSAssets")
    Call<ODataList<Asset>> getAssetByFilter(@Query("$filter") String filter);

	@GET("api/DownloadAPI/GetCameraEvent/{companyId}/{userId}/{cameraId}/{cameraEventId}")
	@Streaming
	Call<ResponseBody> getCameraEventMedia(@Path("companyId") int companyId, @Path("userId") int userId, @Path("cameraId") String cameraId, @Path("cameraEventId") int cameraEventId);

	/**
	 * Table and id are both path values, so one method reads RowVersion for any entity set; the
	 * raw body is returned for the caller to parse.
	 */
	@GET("odata/{table}({id})?$select=RowVersion")
	Call<ResponseBody> getObjectVersion(@Path("table") String table, @Path("id") String id);

	@GET("odata/FormCompletions({id})")
	Call<FormCompletion> getFormCompletion(@Path("id") String id);

	/**
	 * $select=Id keeps the reply small and decodes it into ODataGeneric instead of a full
	 * FormCompletion.
	 */
	@GET("odata/FormCompletions({id})?$select=Id")
	Call<ODataGeneric> getFormCompletionVersion(@Path("id") String id);

	@POST("api/FormCompletionAPI/UpdateAttachment/{id}")
	Call<ResponseBody> updateFormAttachment(@Path("id") String id, @Body Object pdfAttachment);

	/**
	 * A GET that triggers server processing of the completion; the result comes back as an
	 * undecoded body.
	 */
	@GET("api/FormCompletionAPI/ProcessFormCompletion/{id}")
	Call<ResponseBody> processFormCompletion(@Path("id") String id);

	@POST("odata/UserAcknowledgedDocuments")
    Call<UserAcknowledgedDocument> saveAcknowledgedDoc(@Body UserAcknowledgedDocument doc);

	@GET("odata/UserAcknowledgedDocuments")
	Call<ODataList<UserAcknowledgedDocument>> getAcknowledgedDocsFiltered(@Query(value = "$filter") String query);

	@GET("odata/AcknowledgeableDocuments?$filter=IsActive")
	Call<ODataList<AcknowledgeableDocument>> getPolicyDocs();

	/**
	 * $top=50 caps the reply at fifty events.
	 */
	@GET("odata/CameraEvents?$top=50")
	Call<ODataList<CameraEvent>> getCameraEvents();

	@GET("odata/Cameras")
	Call<ODataList<Camera>> getCameras();

	/**
	 * The server's reply to the POST is decoded back into a ScheduledItem, so the caller receives
	 * the created record.
	 */
	@POST("odata/ScheduledItems")
    Call<ScheduledItem> createScheduledItem (@Body ScheduledItem si);

    /**
     * PATCH sends the object as a partial update; if the server answers 204, Retrofit gives a null
     * body, so callers should check the status, not the body.
     */
    @PATCH("odata/ScheduledItems({id})")
    Call<ResponseBody> saveScheduledItem(@Path("id") String externalId, @Body ScheduledItem si);

    @GET("odata/ScheduledItems({id})?$select=Id")
    Call<ODataGeneric> getScheduledItemVersion (@Path("id") String externalId);

	/**
	 * Each ScheduledItem arrives with its comments, days and security items expanded and counted,
	 * paged by $skip and $top like getFormCompletions.
	 */
	@GET("odata/ScheduledItems?$expand=ScheduledItemComments($count=true;$orderby=CreatedOn desc),ScheduledItemDays($count=true;$orderby=Date desc),SecurityItems($count=true)")
    Call<ODataList<ScheduledItem>> getScheduledItems(@Query("$skip") int skip, @Query("$top") int pageSize);

    /**
     * The expanded collections are capped at 30 comments, 30 days and 40 security items;
     * getScheduledItemFull drops the caps and getScheduledItemPlain drops the expansion.
     */
    @GET("odata/ScheduledItems({id})?$expand=ScheduledItemComments($count=true;$top=30;$orderby=CreatedOn desc),ScheduledItemDays($count=true;$top=30;$orderby=Date desc),SecurityItems($count=true;$top=40)")
    Call<ScheduledItem> getScheduledItem(@Path("id") String id);

    @GET("odata/ScheduledItems({id})?$expand=ScheduledItemComments($orderby=CreatedOn desc),ScheduledItemDays($orderby=Date desc),SecurityItems")
    Call<ScheduledItem> getScheduledItemFull(@Path("id") String id);

    @GET("odata/ScheduledItems({id})")
    Call<ScheduledItem> getScheduledItemPlain(@Path("id") String id);

    @POST("odata/ScheduledItemComments")
    Call<ScheduledItemComment> createScheduledItemComment (@Body ScheduledItemComment comment);

    @POST("odata/SecurityItems")
    Call<SecurityItem> createSecurityItem (@Body SecurityItem si);

    @DELETE("odata/SecurityItems({id})")
    Call<ResponseBody> deleteSecurityItem (@Path("id") String id);

    @POST("odata/JourneyUsers")
    Call<JourneyUser> postNewJourneyUser (@Body JourneyUser journeyUser);

    @PATCH("odata/JourneyUsers({id})")
    Call<ResponseBody> updateJourneyUser(@Path("id") String externalId, @Body JourneyUser user);

    @DELETE("odata/JourneyUsers({id})")
    Call<ResponseBody> deleteJourneyUser (@Path("id") String id);

    /**
     * Returns the journey's users through $expand as raw JSON, which the caller unwraps;
     * getJourneyUser lets the caller supply its own $expand text instead.
     */
    @GET("odata/Journeys({id})?$select=Id&$expand=JourneyUsers")
    Call<ResponseBody> getJourneyUsers(@Path("id") String id);

    @GET("odata/Journeys({id})?$select=Id")
    Call<ResponseBody> getJourneyUser(@Path("id") String id, @Query("$expand") String query);

    @POST("odata/ScheduledItemDays")
    Call<ScheduledItemDay> createScheduledItemDay (@Body ScheduledItemDay si);

	@PATCH("odata/ScheduledItemDays({id})")
	Call<ResponseBody> saveScheduledItemDay(@Path("id") String externalId, @Body ScheduledItemDay si);

    @GET("odata/ScheduledItemDays({id})?$select=Id")
    Call<ODataGeneric> getScheduledItemDayVersion(@Path("id") String externalId);

    @GET("odata/ScheduledItemDays({id})")
    Call<ScheduledItemDay> getScheduledItemDay(@Path("id") String externalId);

	@GET("odata/Journeys")
	Call<ODataList<Journey>> getJournies();

	@GET("odata/Journeys({id})?$select=Id")
	Call<ODataGeneric> getJourneyState(@Path("id") String id);

	@GET("odata/Journeys({id})?$select=Id&$expand=JourneyCheckpoints")
	Call<ResponseBody> getJourneyCheckpoints(@Path("id") String id);

	@GET("odata/Journeys({id})?$select=Id")
	Call<ResponseBody> getJourneyCheckpoint(@Path("id") String id, @Query("$expand") String query);

	@GET("odata/Journeys({id})")
	Call<Journey> getJourneyDetails(@Path("id") String id);

	/**
	 * Decoded as a plain JSON array into a List, not an OData wrapper.
	 */
	@GET("api/JourneyManagementAPI/JourneyEmployeeList")
	Call<List<JourneyEmployee>> getJourneyEmployees();

	@POST("odata/Journeys")
	Call<Journey> postNewJourney(@Body Journey journey);

	@POST("odata/JourneyCheckpoints")
	Call<JourneyCheckpoint> postNewJourneyCheckpoint (@Body JourneyCheckpoint journeyCheckpoint);

	@POST("odata/SecurityItems")
	Call<SecurityItem> postNewSecurityItem (@Body SecurityItem securityItem);

	@PATCH("odata/Journeys({id})")
	Call<ResponseBody> updateJourney(@Path("id") String id, @Body Journey journey);

	@PATCH("odata/JourneyCheckpoints({id})")
	Call<ResponseBody> updateJourneyCheckpoint (@Path("id") String id, @Body JourneyCheckpoint journeyCheckpoint);

	@GET("odata/Journeys({id})?$select=Id&$expand=SecurityItems")
	Call<ResponseBody> getSecurityItemsForJourney(@Path("id") String id);

	@GET("odata/Journeys({id})?$select=Id")
	Call<ResponseBody> getSecurityItem(@Path("id") String id, @Query("$expand") String query);

	@PATCH("odata/Users({id})")
	Call<ResponseBody> updateUser(@Path("id") String id, @Body User user);

	/**
	 * The response object is decoded into a string-to-string map keyed by field name.
	 */
	@GET("odata/Users({id})/Norrador.Server.GetAutoPopulateFields()/")
	Call<Map<String, String>> getUserFields(@Path("id") int userId);

	/**
	 * Each subscription sends a fresh request; an HTTP error status reaches the subscriber as an
	 * error, not as an item.
	 */
	@GET("api/v2/allassignedtodirectly")
	Observable<List<AssignmentObject>> getAllAssignedTo();

	@GET("api/v2/allassignedby")
	Observable<List<AssignmentObject>> getAllAssignedBy();

	@GET("api/v2/formcompletion/{id}")
	Call<CompletedFormResponse> getDynamicCompletedForm(@Path("id") int id);

	@GET("api/v2/companyforms/dynamic/{id}")
	Observable<CompanyDynamicFormResponse> getCompanyForm(@Path("id") int id);

	/**
	 * A leading slash makes Retrofit resolve from the host root, dropping any path in the base
	 * URL, while relative paths such as the one above append to it.
	 */
	@GET("/api/v2/companyforms/dynamic/{id}")
	Call<CompanyDynamicFormResponse> getCompanyFormById(@Path("id") int id);

	@POST("/api/v2/formcompletion")
	Observable<FormCompletion> addDynamicCompanyForm(@Body DynamicFormCompletion dynamicFormCompletion);

	@POST("/api/v2/formcompletion")
	Call<FormCompletion> addDynamicFormCompletion(@Body DynamicFormCompletion dynamicFormCompletion);

	/**
	 * A RequestBody argument is sent unchanged, so the caller sets its media type.
	 */
	@POST("api/v2/formcompletion/{id}/attachment")
	Observable<DynamicFormCompletionAttachmentsDto> saveAttachment(@Path("id") int assignmentId, @Body RequestBody attachment);

	@GET("api/v2/formcompletion/{id}/attachments")
	Observable<DynamicFormCompletionAttachmentsDto> getAllAttachments(@Path("id") int evaluationSetId);

	/**
	 * Streaming inside an Observable: the subscriber has to consume and close the emitted
	 * ResponseBody.
	 */
	@GET("api/v2/formcompletion/{id}/attachment/{guid}")
	@Streaming
	Observable<ResponseBody> getAttachmentFile(@Path("id") String assignmentId, @Path("guid") String id);

	@DELETE("api/v2/formcompletion/{id}/attachment/{guid}")
	Observable<DynamicFormCompletionAttachmentsDto> deleteAttachment(@Path("id") String assignmentId, @Path("guid") String id);

	@PUT("api/v2/formcompletion")
	Call<FormCompletion> updateDynamicFormCompletion(@Body DynamicFormCompletion dynamicFormCompletion);

	@PUT("api/v2/formcompletion")
	Observable<FormCompletion> updateDynamicCompanyForm(@Body DynamicFormCompletion dynamicFormCompletion);

	/**
	 * Wrapping in Response makes non-2xx replies arrive as items with their status code instead of
	 * as errors.
	 */
	@GET("api/v2/CompleteAssignment/{id}")
	Observable<Response<ResponseBody>> completeAssignment(@Path("id") int assignmentId);

	@POST("api/v2/UpdateAssignment/{id}")
	Observable<Response<ResponseBody>> saveAssignmentAsync(@Path("id") int id, @Body AssignmentObject object);

	@POST("api/v2/CreateAssignment")
	Observable<AssignmentObject> createAssignment(@Body AssignmentObject object);

	@GET("api/v2/assignmentdetails")
	Observable<List<AssignmentObject>> getAssignmentsDetailFilteredAsync(@Query(value = "$filter") String query);

    @POST("api/FormCompletionAPI/Search")
    Call<FormQueryResponse> getFormsByQuery(@Body FormQuery formQuery);
	
	/**
	 * The reply must be convertible to a String by the converter registered on the Retrofit
	 * instance.
	 */
	@GET("api/LearningManagementSystemAPI/GetCourseURL/{userId}/{lmsUserId}/{lmsSourceId}")
	Call<String> getLMSCourseURL(@Path("userId") int userId, @Path("lmsUserId") int lmsUserId, @Path("lmsSourceId") int lmsSourceId);

	@GET("odata/LMSCourses")
	Call<ODataList<LMSCourse>> getLMSCourses();

	@GET("odata/LMSCourseUsers")
	Call<ODataList<LMSCourseUser>> getLMSCourseUsers(@Query(value = "$filter") String query);

    @GET("odata/Courses")
    Call<ODataList<Course>> getCourses();

    /**
     * TrackingAPI */

    @POST("api/TrackingAPI/RecordPosition")
    Call<ResponseBody> recordTrackingData(@Body TrackingData trackingData);

    /**
     * Sends many positions as one JSON array body, where RecordPosition takes a single object.
     */
    @POST("api/TrackingAPI/RecordPositions")
    Call<ResponseBody> recordTrackingDataList(@Body List<TrackingData> trackingDataList);
}
