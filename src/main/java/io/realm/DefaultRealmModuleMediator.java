/*
 * Routes Realm persistence work for 43 model classes to the static helpers of each class's
 * matching proxy type. The set of model classes is fixed once in a static block. Most overridden
 * methods then compare an incoming class with those classes in one fixed order and call the
 * matching proxy. When nothing matches, they throw the exception from
 * getMissingProxyClassException. Methods that receive an object instead of a class recover the
 * model class from that object, stepping up to the superclass when the object is a proxy. The
 * class keeps no mutable state of its own; only newInstance touches shared state, the object
 * context from BaseRealm, which it fills before building a proxy and empties afterwards.
 */
package io.realm;

import android.util.JsonReader;

import ca.dortaro.safetymanager.data.LibraryFolder;
import ca.dortaro.safetymanager.data.LoggedInUser;
import ca.dortaro.safetymanager.data.ODataMeta;
import ca.dortaro.safetymanager.data.PDFAttachment;
import ca.dortaro.safetymanager.data.PDFDocument;
import ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion;
import ca.dortaro.safetymanager.data.assignment.AssignmentObject;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy;
import ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo;
import ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm;
import ca.dortaro.safetymanager.data.journey.JourneyEmployee;
import ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject;
import ca.dortaro.safetymanager.data.user.TeamMembershipObject;
import ca.dortaro.safetymanager.data.user.UserDefaultEntry;
import ca.dortaro.safetymanager.db.AcknowledgeableDocument;
import ca.dortaro.safetymanager.db.Asset;
import ca.dortaro.safetymanager.db.Camera;
import ca.dortaro.safetymanager.db.CameraEvent;
import ca.dortaro.safetymanager.db.Company;
import ca.dortaro.safetymanager.db.CompanyForm;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.Course;
import ca.dortaro.safetymanager.db.DynamicFormAttachment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.db.JourneyCheckpoint;
import ca.dortaro.safetymanager.db.JourneyUser;
import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.LibraryEntry;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.PendingSave;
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

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation registers this mediator as a Realm module. It has no instance fields, so every
 * call works only from its parameters and the static MODEL_CLASSES set. Adding a model class means
 * adding it in three places: to MODEL_CLASSES, to the schema map, and as a branch in every
 * dispatch chain below. A class that appears in the set but is left out of one chain reaches the
 * throw at the end of that chain.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Fixed roster of the 43 model classes this mediator serves. It is assigned once in the static
     * initializer below and shared by every instance. getModelClasses hands out this same object,
     * so it is wrapped read-only to keep callers from changing the roster that every other method
     * relies on.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 43 matches the number of adds below. HashSet rounds it up to a
        // 64-slot table with a resize threshold of 48 at the default load factor of 0.75, so the
        // 43 adds never trigger a rehash while the set is filled.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(43);
        // Classes from the data packages come first (14 of them), followed by 29 from the db
        // package. A HashSet keeps no insertion order, so this sequence has no effect on lookups.
        // It does mirror the order in which every dispatch chain below tests classes, which makes
        // a missing entry easier to spot when comparing the lists.
        modelClasses.add(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class);
        modelClasses.add(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class);
        modelClasses.add(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class);
        modelClasses.add(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class);
        modelClasses.add(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class);
        modelClasses.add(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class);
        modelClasses.add(ca.dortaro.safetymanager.data.LibraryFolder.class);
        modelClasses.add(ca.dortaro.safetymanager.data.LoggedInUser.class);
        modelClasses.add(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class);
        modelClasses.add(ca.dortaro.safetymanager.data.ODataMeta.class);
        modelClasses.add(ca.dortaro.safetymanager.data.PDFAttachment.class);
        modelClasses.add(ca.dortaro.safetymanager.data.PDFDocument.class);
        modelClasses.add(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class);
        modelClasses.add(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class);
        // First of the 29 db-package classes. From here to the end of the block the adds follow
        // the same sequence as the later branches of each dispatch chain, starting with branch 15.
        modelClasses.add(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class);
        modelClasses.add(ca.dortaro.safetymanager.db.Asset.class);
        modelClasses.add(ca.dortaro.safetymanager.db.Camera.class);
        modelClasses.add(ca.dortaro.safetymanager.db.CameraEvent.class);
        modelClasses.add(ca.dortaro.safetymanager.db.Company.class);
        modelClasses.add(ca.dortaro.safetymanager.db.CompanyForm.class);
        modelClasses.add(ca.dortaro.safetymanager.db.CompanyMessage.class);
        modelClasses.add(ca.dortaro.safetymanager.db.Course.class);
        modelClasses.add(ca.dortaro.safetymanager.db.DynamicFormAttachment.class);
        modelClasses.add(ca.dortaro.safetymanager.db.FormCompletion.class);
        modelClasses.add(ca.dortaro.safetymanager.db.Journey.class);
        modelClasses.add(ca.dortaro.safetymanager.db.JourneyCheckpoint.class);
        modelClasses.add(ca.dortaro.safetymanager.db.JourneyUser.class);
        modelClasses.add(ca.dortaro.safetymanager.db.LibraryEntry.class);
        modelClasses.add(ca.dortaro.safetymanager.db.LMSCourse.class);
        modelClasses.add(ca.dortaro.safetymanager.db.LMSCourseUser.class);
        modelClasses.add(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class);
        modelClasses.add(ca.dortaro.safetymanager.db.PendingSave.class);
        modelClasses.add(ca.dortaro.safetymanager.db.PicklistItem.class);
        modelClasses.add(ca.dortaro.safetymanager.db.ScheduledItem.class);
        modelClasses.add(ca.dortaro.safetymanager.db.ScheduledItemComment.class);
        modelClasses.add(ca.dortaro.safetymanager.db.ScheduledItemDay.class);
        modelClasses.add(ca.dortaro.safetymanager.db.SecurityItem.class);
        modelClasses.add(ca.dortaro.safetymanager.db.Shapefile.class);
        modelClasses.add(ca.dortaro.safetymanager.db.TrackingData.class);
        modelClasses.add(ca.dortaro.safetymanager.db.User.class);
        modelClasses.add(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class);
        modelClasses.add(ca.dortaro.safetymanager.db.UserCompletedCertificates.class);
        // Last of the 43 adds. A duplicate add anywhere in this block would be silently ignored by
        // the set, leaving fewer than 43 members without any error at class load.
        modelClasses.add(ca.dortaro.safetymanager.db.UserExemptedCertificates.class);
        // Wrapping happens only after every add, because the unmodifiable view rejects add and
        // remove with UnsupportedOperationException. The backing HashSet is reachable only through
        // the local variable, which goes out of scope at the end of this block, so the published
        // set cannot change afterwards.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, keyed by the same 43 classes as MODEL_CLASSES, with each
     * value taken from the matching proxy's getExpectedObjectSchemaInfo. Nothing is cached here,
     * so repeated calls repeat all 43 proxy calls and return distinct, modifiable maps. No class
     * test or exception path exists in this method; every class is included unconditionally.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A capacity of 43 gives a 64-bucket table with a threshold of 48, so the 43 puts below
        // fit without a resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(43);
        // Each key and value must name the same model. Pairing a class with another class's proxy
        // would still compile and run, but would describe the wrong schema for that class to
        // whoever reads this map.
        infoMap.put(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class, io.realm.AssignmentFormCompletionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class, io.realm.AssignmentObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class, io.realm.AssignedByRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class, io.realm.AssignedToRealmProxy.getExpectedObjectSchemaInfo());
        // Each proxy name is the model's simple name followed by RealmProxy. That rule holds even
        // when the model name already ends in Realm, which is why this entry reads
        // CompanyDynamicFormResponseRealmRealmProxy.
        infoMap.put(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class, io.realm.CompanyDynamicFormResponseRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class, io.realm.JourneyEmployeeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.LibraryFolder.class, io.realm.LibraryFolderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.LoggedInUser.class, io.realm.LoggedInUserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class, io.realm.ModuleAccessObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.ODataMeta.class, io.realm.ODataMetaRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.PDFAttachment.class, io.realm.PDFAttachmentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.PDFDocument.class, io.realm.PDFDocumentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class, io.realm.TeamMembershipObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class, io.realm.UserDefaultEntryRealmProxy.getExpectedObjectSchemaInfo());
        // First db-package entry. Entries 15 to 43 come from that package, in the same order as
        // the MODEL_CLASSES block above.
        infoMap.put(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class, io.realm.AcknowledgeableDocumentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.Asset.class, io.realm.AssetRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.Camera.class, io.realm.CameraRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.CameraEvent.class, io.realm.CameraEventRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.Company.class, io.realm.CompanyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.CompanyForm.class, io.realm.CompanyFormRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.CompanyMessage.class, io.realm.CompanyMessageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.Course.class, io.realm.CourseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.DynamicFormAttachment.class, io.realm.DynamicFormAttachmentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.FormCompletion.class, io.realm.FormCompletionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.Journey.class, io.realm.JourneyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.JourneyCheckpoint.class, io.realm.JourneyCheckpointRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.JourneyUser.class, io.realm.JourneyUserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.LibraryEntry.class, io.realm.LibraryEntryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.LMSCourse.class, io.realm.LMSCourseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.LMSCourseUser.class, io.realm.LMSCourseUserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class, io.realm.OrganizationTeamHierarchyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.PendingSave.class, io.realm.PendingSaveRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.PicklistItem.class, io.realm.PicklistItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.ScheduledItem.class, io.realm.ScheduledItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.ScheduledItemComment.class, io.realm.ScheduledItemCommentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.ScheduledItemDay.class, io.realm.ScheduledItemDayRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.SecurityItem.class, io.realm.SecurityItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.Shapefile.class, io.realm.ShapefileRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.TrackingData.class, io.realm.TrackingDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.User.class, io.realm.UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class, io.realm.UserAcknowledgedDocumentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ca.dortaro.safetymanager.db.UserCompletedCertificates.class, io.realm.UserCompletedCertificatesRealmProxy.getExpectedObjectSchemaInfo());
        // The keys are Class objects and each appears once, so the finished map holds exactly 43
        // entries. A repeated put for the same class would overwrite the earlier value rather than
        // add a 44th entry, and the map would still report 43.
        infoMap.put(ca.dortaro.safetymanager.db.UserExemptedCertificates.class, io.realm.UserExemptedCertificatesRealmProxy.getExpectedObjectSchemaInfo());
        // The caller receives the map itself, not a view of shared state, so any change it makes
        // affects neither MODEL_CLASSES nor the result of a later call.
        return infoMap;
    }

    /**
     * Returns the column layout for one model class by passing the supplied schema info to that
     * class's proxy. The class is resolved by exact equality, so only the 43 listed classes
     * resolve. Any other class reaches the throw at the end, including a subclass of a listed
     * class.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass, inherited from RealmProxyMediator, runs before any comparison. The chain
        // below calls clazz.equals, so a null clazz that got past this call would fail there with
        // NullPointerException rather than reach the missing-proxy exception.
        checkClass(clazz);

        // Branches are tested top to bottom, and Class equality amounts to identity for classes
        // from one loader, so at most one branch matches. A lookup for the last class,
        // UserExemptedCertificates, makes 43 comparisons before it succeeds, and an unknown class
        // makes all 43 before the throw.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            // The proxy's static method receives the schema info unchanged. This mediator adds,
            // removes and reorders nothing in the result it returns.
            return io.realm.AssignmentFormCompletionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return io.realm.AssignmentObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return io.realm.AssignedByRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return io.realm.AssignedToRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return io.realm.CompanyDynamicFormResponseRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return io.realm.JourneyEmployeeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return io.realm.LibraryFolderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return io.realm.LoggedInUserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return io.realm.ModuleAccessObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            return io.realm.ODataMetaRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return io.realm.PDFAttachmentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return io.realm.PDFDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return io.realm.TeamMembershipObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return io.realm.UserDefaultEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            // First db-package branch. A class from that package always passes the 14 data-package
            // tests above first, so db lookups cost at least 15 comparisons.
            // AcknowledgeableDocument matches at exactly 15.
            return io.realm.AcknowledgeableDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return io.realm.AssetRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return io.realm.CameraRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return io.realm.CameraEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            return io.realm.CompanyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return io.realm.CompanyFormRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return io.realm.CompanyMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return io.realm.CourseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return io.realm.DynamicFormAttachmentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return io.realm.FormCompletionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            return io.realm.JourneyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return io.realm.JourneyCheckpointRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return io.realm.JourneyUserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            // LibraryEntry here and LibraryFolder at branch 7 live in different packages but are
            // distinct Class objects. The comparison never confuses them, whatever their names
            // have in common.
            return io.realm.LibraryEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return io.realm.LMSCourseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return io.realm.LMSCourseUserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return io.realm.OrganizationTeamHierarchyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return io.realm.PendingSaveRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return io.realm.PicklistItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return io.realm.ScheduledItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return io.realm.ScheduledItemCommentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return io.realm.ScheduledItemDayRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return io.realm.SecurityItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            return io.realm.ShapefileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            return io.realm.TrackingDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            return io.realm.UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return io.realm.UserAcknowledgedDocumentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return io.realm.UserCompletedCertificatesRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return io.realm.UserExemptedCertificatesRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // The exception is built by the base class and thrown here, so this method never
            // returns null for an unknown class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the persisted field names of one model class exactly as its proxy's static
     * getFieldNames reports them. This method does not sort, filter or copy the list, so its order
     * and whether it can be modified are decided by the proxy.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        // Same guard as createColumnInfo, applied before the class is compared.
        checkClass(clazz);

        // Field-name dispatch uses the same branch order as createColumnInfo. The two chains must
        // cover the same classes, or a class could get column info yet throw when its field names
        // are requested.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            return io.realm.AssignmentFormCompletionRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return io.realm.AssignmentObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return io.realm.AssignedByRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return io.realm.AssignedToRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return io.realm.CompanyDynamicFormResponseRealmRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return io.realm.JourneyEmployeeRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return io.realm.LibraryFolderRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return io.realm.LoggedInUserRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return io.realm.ModuleAccessObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            // Example trace: for ODataMeta the first nine comparisons fail and the tenth matches,
            // so the result is ODataMetaRealmProxy.getFieldNames(). No later branch is evaluated.
            return io.realm.ODataMetaRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return io.realm.PDFAttachmentRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return io.realm.PDFDocumentRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return io.realm.TeamMembershipObjectRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return io.realm.UserDefaultEntryRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            return io.realm.AcknowledgeableDocumentRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return io.realm.AssetRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return io.realm.CameraRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return io.realm.CameraEventRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            // Company matches here at branch 19 and nowhere else. CompanyForm and CompanyMessage,
            // which follow, are separate Class objects despite the shared prefix in their names.
            return io.realm.CompanyRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return io.realm.CompanyFormRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return io.realm.CompanyMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return io.realm.CourseRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return io.realm.DynamicFormAttachmentRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return io.realm.FormCompletionRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            return io.realm.JourneyRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return io.realm.JourneyCheckpointRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return io.realm.JourneyUserRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            return io.realm.LibraryEntryRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return io.realm.LMSCourseRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return io.realm.LMSCourseUserRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return io.realm.OrganizationTeamHierarchyRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return io.realm.PendingSaveRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return io.realm.PicklistItemRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return io.realm.ScheduledItemRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return io.realm.ScheduledItemCommentRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return io.realm.ScheduledItemDayRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return io.realm.SecurityItemRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            return io.realm.ShapefileRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            return io.realm.TrackingDataRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            // User matches only at branch 40. UserDefaultEntry (branch 14) and the User-prefixed
            // classes after it are different Class objects, and the test compares objects, not
            // names.
            return io.realm.UserRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return io.realm.UserAcknowledgedDocumentRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return io.realm.UserCompletedCertificatesRealmProxy.getFieldNames();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return io.realm.UserExemptedCertificatesRealmProxy.getFieldNames();
        } else {
            // Same outcome as every chain in this class: an exception, never an empty list.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the simple name that the matching proxy reports through its getSimpleClassName. The
     * string is not derived from clazz here, so a proxy can report a name different from
     * clazz.getSimpleName() and that is the name callers receive.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Guard before dispatch, as in the two methods above.
        checkClass(clazz);

        // Example trace: for Camera.class the tests for the 16 classes before it fail, the 17th
        // matches, and CameraRealmProxy.getSimpleClassName() is returned. CameraEvent at branch 18
        // is never tested for that lookup.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            return io.realm.AssignmentFormCompletionRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return io.realm.AssignmentObjectRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return io.realm.AssignedByRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return io.realm.AssignedToRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return io.realm.CompanyDynamicFormResponseRealmRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return io.realm.JourneyEmployeeRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return io.realm.LibraryFolderRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return io.realm.LoggedInUserRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return io.realm.ModuleAccessObjectRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            return io.realm.ODataMetaRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return io.realm.PDFAttachmentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return io.realm.PDFDocumentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return io.realm.TeamMembershipObjectRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return io.realm.UserDefaultEntryRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            // Entry to the db-package half of this chain. Every class from branch 15 onward pays
            // the cost of the 14 data-package tests first.
            return io.realm.AcknowledgeableDocumentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return io.realm.AssetRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return io.realm.CameraRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return io.realm.CameraEventRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            return io.realm.CompanyRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return io.realm.CompanyFormRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return io.realm.CompanyMessageRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return io.realm.CourseRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return io.realm.DynamicFormAttachmentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return io.realm.FormCompletionRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            return io.realm.JourneyRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return io.realm.JourneyCheckpointRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return io.realm.JourneyUserRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            return io.realm.LibraryEntryRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return io.realm.LMSCourseRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return io.realm.LMSCourseUserRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return io.realm.OrganizationTeamHierarchyRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return io.realm.PendingSaveRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return io.realm.PicklistItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return io.realm.ScheduledItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return io.realm.ScheduledItemCommentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return io.realm.ScheduledItemDayRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return io.realm.SecurityItemRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            return io.realm.ShapefileRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            return io.realm.TrackingDataRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            return io.realm.UserRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return io.realm.UserAcknowledgedDocumentRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return io.realm.UserCompletedCertificatesRealmProxy.getSimpleClassName();
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return io.realm.UserExemptedCertificatesRealmProxy.getSimpleClassName();
        } else {
            // Unknown classes throw rather than fall back to a name derived from clazz.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an empty proxy object of the requested model class for an existing row. The realm,
     * row, column info, default-value flag and excluded field names are stored in the object
     * context, then the no-argument proxy constructor runs, and the context is cleared in the
     * finally block. baseRealm arrives typed as Object and is cast to BaseRealm when stored, so
     * any other type fails with ClassCastException before a proxy is built.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The context is fetched once and held in a local, so the clear in the finally block
        // targets the same object that set filled. It is obtained before the try, so it is
        // available on every exit path.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Everything from the context fill to the constructor runs inside this try. Whatever fails
        // among them, the finally block still runs.
        try {
            // The proxy constructors take no arguments, so these five values are the only inputs
            // this method offers them. This call also performs the cast of baseRealm. Because it
            // already sits inside the try, a ClassCastException from that cast still reaches the
            // finally block.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check runs with the context already filled. If it throws, the finally
            // block still empties the context, so no half-used values remain in it.
            checkClass(clazz);

            // clazz.cast checks at run time that the new proxy is an instance of the requested
            // model class. For User.class the result is a new UserRealmProxy typed as User. Only
            // exact matches are handled, so asking for a superclass or an interface of a model
            // class reaches the throw instead.
            if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
                return clazz.cast(new io.realm.AssignmentFormCompletionRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
                return clazz.cast(new io.realm.AssignmentObjectRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
                return clazz.cast(new io.realm.AssignedByRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
                return clazz.cast(new io.realm.AssignedToRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
                return clazz.cast(new io.realm.CompanyDynamicFormResponseRealmRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
                return clazz.cast(new io.realm.JourneyEmployeeRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
                return clazz.cast(new io.realm.LibraryFolderRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
                return clazz.cast(new io.realm.LoggedInUserRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
                return clazz.cast(new io.realm.ModuleAccessObjectRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
                return clazz.cast(new io.realm.ODataMetaRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
                return clazz.cast(new io.realm.PDFAttachmentRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
                return clazz.cast(new io.realm.PDFDocumentRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
                return clazz.cast(new io.realm.TeamMembershipObjectRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
                return clazz.cast(new io.realm.UserDefaultEntryRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
                // First db-package branch of the construction chain. Its position matches branch
                // 15 in every other chain.
                return clazz.cast(new io.realm.AcknowledgeableDocumentRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
                return clazz.cast(new io.realm.AssetRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
                return clazz.cast(new io.realm.CameraRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
                return clazz.cast(new io.realm.CameraEventRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
                return clazz.cast(new io.realm.CompanyRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
                return clazz.cast(new io.realm.CompanyFormRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
                return clazz.cast(new io.realm.CompanyMessageRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
                return clazz.cast(new io.realm.CourseRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
                return clazz.cast(new io.realm.DynamicFormAttachmentRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
                return clazz.cast(new io.realm.FormCompletionRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
                return clazz.cast(new io.realm.JourneyRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
                return clazz.cast(new io.realm.JourneyCheckpointRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
                return clazz.cast(new io.realm.JourneyUserRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
                return clazz.cast(new io.realm.LibraryEntryRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
                return clazz.cast(new io.realm.LMSCourseRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
                return clazz.cast(new io.realm.LMSCourseUserRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
                return clazz.cast(new io.realm.OrganizationTeamHierarchyRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
                return clazz.cast(new io.realm.PendingSaveRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
                return clazz.cast(new io.realm.PicklistItemRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
                return clazz.cast(new io.realm.ScheduledItemRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
                return clazz.cast(new io.realm.ScheduledItemCommentRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
                return clazz.cast(new io.realm.ScheduledItemDayRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
                return clazz.cast(new io.realm.SecurityItemRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
                return clazz.cast(new io.realm.ShapefileRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
                return clazz.cast(new io.realm.TrackingDataRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
                // Example trace: a request for User.class passes 39 failed tests, then constructs
                // UserRealmProxy while the context still holds this call's row and realm.
                return clazz.cast(new io.realm.UserRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
                return clazz.cast(new io.realm.UserAcknowledgedDocumentRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
                return clazz.cast(new io.realm.UserCompletedCertificatesRealmProxy());
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
                return clazz.cast(new io.realm.UserExemptedCertificatesRealmProxy());
            } else {
                // The throw happens inside the try, so the context is still cleared on the way
                // out.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit path, whether a proxy was returned or an exception is
            // propagating. It leaves the context empty so a later construction cannot pick up this
            // call's row, realm or excluded fields.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set built in the static block, not a copy. Every caller sees
     * the same object, and any add, remove or clear attempt throws UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies a model object into the realm, or updates a stored one when update is true, by
     * handing it to the matching proxy's copyOrUpdate together with the caller's cache map. Unlike
     * the class-based methods, it makes no checkClass call; the model class is worked out from
     * obj, and the proxy's result is cast back to that class.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy instance is a subclass of its model, so for a managed object the model class is
        // one step up. A managed User whose runtime class is UserRealmProxy resolves to
        // User.class, and an unmanaged User resolves to User.class directly. The unchecked cast to
        // Class<E> is not verified at run time; the clazz.cast calls below make the real check. A
        // null obj fails at getClass with NullPointerException.
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Because classes are resolved by exact equality, a non-proxy subclass of a model class
        // matches no branch. Once equality holds, the cast of obj to that model type cannot fail.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            // The update flag and the cache are forwarded unchanged. This method only chooses
            // which proxy runs; whether an existing row is overwritten is decided in the proxy.
            return clazz.cast(io.realm.AssignmentFormCompletionRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return clazz.cast(io.realm.AssignmentObjectRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentObject) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return clazz.cast(io.realm.AssignedByRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return clazz.cast(io.realm.AssignedToRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return clazz.cast(io.realm.CompanyDynamicFormResponseRealmRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return clazz.cast(io.realm.JourneyEmployeeRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.journey.JourneyEmployee) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return clazz.cast(io.realm.LibraryFolderRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.LibraryFolder) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return clazz.cast(io.realm.LoggedInUserRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.LoggedInUser) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return clazz.cast(io.realm.ModuleAccessObjectRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            return clazz.cast(io.realm.ODataMetaRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.ODataMeta) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return clazz.cast(io.realm.PDFAttachmentRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.PDFAttachment) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return clazz.cast(io.realm.PDFDocumentRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.PDFDocument) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return clazz.cast(io.realm.TeamMembershipObjectRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.user.TeamMembershipObject) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return clazz.cast(io.realm.UserDefaultEntryRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.data.user.UserDefaultEntry) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            return clazz.cast(io.realm.AcknowledgeableDocumentRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.AcknowledgeableDocument) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return clazz.cast(io.realm.AssetRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.Asset) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return clazz.cast(io.realm.CameraRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.Camera) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return clazz.cast(io.realm.CameraEventRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.CameraEvent) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            // Example trace: an unmanaged Company has runtime class Company, fails 18 tests,
            // matches here at branch 19, and is passed to CompanyRealmProxy.copyOrUpdate with the
            // caller's flag and cache.
            return clazz.cast(io.realm.CompanyRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.Company) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return clazz.cast(io.realm.CompanyFormRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.CompanyForm) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return clazz.cast(io.realm.CompanyMessageRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.CompanyMessage) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return clazz.cast(io.realm.CourseRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.Course) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return clazz.cast(io.realm.DynamicFormAttachmentRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.DynamicFormAttachment) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return clazz.cast(io.realm.FormCompletionRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.FormCompletion) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            return clazz.cast(io.realm.JourneyRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.Journey) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return clazz.cast(io.realm.JourneyCheckpointRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.JourneyCheckpoint) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return clazz.cast(io.realm.JourneyUserRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.JourneyUser) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            return clazz.cast(io.realm.LibraryEntryRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.LibraryEntry) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return clazz.cast(io.realm.LMSCourseRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.LMSCourse) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return clazz.cast(io.realm.LMSCourseUserRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.LMSCourseUser) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return clazz.cast(io.realm.OrganizationTeamHierarchyRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.OrganizationTeamHierarchy) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return clazz.cast(io.realm.PendingSaveRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.PendingSave) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return clazz.cast(io.realm.PicklistItemRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.PicklistItem) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return clazz.cast(io.realm.ScheduledItemRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItem) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return clazz.cast(io.realm.ScheduledItemCommentRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItemComment) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return clazz.cast(io.realm.ScheduledItemDayRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItemDay) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return clazz.cast(io.realm.SecurityItemRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.SecurityItem) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            return clazz.cast(io.realm.ShapefileRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.Shapefile) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            return clazz.cast(io.realm.TrackingDataRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.TrackingData) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.User) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return clazz.cast(io.realm.UserAcknowledgedDocumentRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return clazz.cast(io.realm.UserCompletedCertificatesRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.UserCompletedCertificates) obj, update, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return clazz.cast(io.realm.UserExemptedCertificatesRealmProxy.copyOrUpdate(realm, (ca.dortaro.safetymanager.db.UserExemptedCertificates) obj, update, cache));
        } else {
            // Throws before any proxy runs, so nothing has been written for this object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through the matching proxy's static insert, passing the caller's cache map
     * straight through. The method returns nothing. Nothing here reads, fills or clears the cache,
     * so its contents are managed between the caller and the proxies.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class recovery as copyOrUpdate: the superclass is used only for proxy instances. A
        // managed Journey with runtime class JourneyRealmProxy and an unmanaged Journey both
        // select the Journey branch.
        Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // No checkClass call precedes this chain, so an unknown class is caught only by the throw
        // at its end, after 43 comparisons.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            io.realm.AssignmentFormCompletionRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            io.realm.AssignmentObjectRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentObject) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            io.realm.AssignedByRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            io.realm.AssignedToRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            io.realm.CompanyDynamicFormResponseRealmRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            io.realm.JourneyEmployeeRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.journey.JourneyEmployee) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            io.realm.LibraryFolderRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.LibraryFolder) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            io.realm.LoggedInUserRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.LoggedInUser) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            io.realm.ModuleAccessObjectRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            io.realm.ODataMetaRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.ODataMeta) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            io.realm.PDFAttachmentRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.PDFAttachment) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            io.realm.PDFDocumentRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.PDFDocument) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            io.realm.TeamMembershipObjectRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.user.TeamMembershipObject) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            io.realm.UserDefaultEntryRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.user.UserDefaultEntry) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            io.realm.AcknowledgeableDocumentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.AcknowledgeableDocument) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            io.realm.AssetRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Asset) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            io.realm.CameraRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Camera) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            io.realm.CameraEventRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.CameraEvent) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            io.realm.CompanyRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Company) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            io.realm.CompanyFormRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.CompanyForm) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            io.realm.CompanyMessageRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.CompanyMessage) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            io.realm.CourseRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Course) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            io.realm.DynamicFormAttachmentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.DynamicFormAttachment) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            io.realm.FormCompletionRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.FormCompletion) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            // Example trace: Journey matches at branch 25. JourneyCheckpoint and JourneyUser,
            // tested just after it, are distinct classes and are not reached for a Journey object.
            io.realm.JourneyRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Journey) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            io.realm.JourneyCheckpointRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.JourneyCheckpoint) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            io.realm.JourneyUserRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.JourneyUser) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            io.realm.LibraryEntryRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.LibraryEntry) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            io.realm.LMSCourseRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.LMSCourse) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            io.realm.LMSCourseUserRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.LMSCourseUser) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            io.realm.OrganizationTeamHierarchyRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.OrganizationTeamHierarchy) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            io.realm.PendingSaveRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.PendingSave) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            io.realm.PicklistItemRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.PicklistItem) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            io.realm.ScheduledItemRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.ScheduledItem) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            io.realm.ScheduledItemCommentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.ScheduledItemComment) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            io.realm.ScheduledItemDayRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.ScheduledItemDay) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            io.realm.SecurityItemRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.SecurityItem) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            io.realm.ShapefileRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Shapefile) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            io.realm.TrackingDataRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.TrackingData) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            io.realm.UserRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.User) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            io.realm.UserAcknowledgedDocumentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            io.realm.UserCompletedCertificatesRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.UserCompletedCertificates) object, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            io.realm.UserExemptedCertificatesRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.UserExemptedCertificates) object, cache);
        } else {
            // Thrown before any proxy insert runs for this object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a batch by resolving the model class from the first element only and sending every
     * element to that one class's proxy. The first element goes through the single-object insert,
     * and the rest go through the proxy's iterator-based insert. Both calls share one cache
     * created for this call. An empty collection writes nothing and returns normally.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // This one iterator is shared by the single insert and the bulk insert below. The element
        // consumed by next() here is therefore never handed to the bulk call, and no element is
        // written twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Assigned only inside the hasNext branch.
        RealmModel object = null;
        // The cache lives only for this call and is presized to the element count. For 10 objects
        // the HashMap starts with 16 slots, because capacity rounds up to the next power of two.
        // An empty collection gives a size of 0, which HashMap accepts.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Guarding with hasNext lets an empty collection skip everything. Without it, the next()
        // call below would throw NoSuchElementException on an empty iterator.
        if (iterator.hasNext()) {
            //  peek at the first element to determine the clazz type
            object = iterator.next();
            // Only the first element's class is examined. Later elements are never compared with
            // it in this method, so the batch is expected to hold a single model class, and the
            // choice of proxy for all elements rests on this one.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the same single-object insert used by the other
            // insert overload, with the cache shared across the batch.
            if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
                io.realm.AssignmentFormCompletionRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
                io.realm.AssignmentObjectRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentObject) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
                io.realm.AssignedByRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
                io.realm.AssignedToRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
                io.realm.CompanyDynamicFormResponseRealmRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
                io.realm.JourneyEmployeeRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.journey.JourneyEmployee) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
                io.realm.LibraryFolderRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.LibraryFolder) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
                io.realm.LoggedInUserRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.LoggedInUser) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
                io.realm.ModuleAccessObjectRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
                io.realm.ODataMetaRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.ODataMeta) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
                io.realm.PDFAttachmentRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.PDFAttachment) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
                io.realm.PDFDocumentRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.PDFDocument) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
                io.realm.TeamMembershipObjectRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.user.TeamMembershipObject) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
                io.realm.UserDefaultEntryRealmProxy.insert(realm, (ca.dortaro.safetymanager.data.user.UserDefaultEntry) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
                io.realm.AcknowledgeableDocumentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.AcknowledgeableDocument) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
                io.realm.AssetRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Asset) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
                io.realm.CameraRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Camera) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
                io.realm.CameraEventRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.CameraEvent) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
                // Example trace: a list whose first element is a Company reaches this branch at
                // the 19th test. The remaining elements are later handed to CompanyRealmProxy's
                // iterator-based insert.
                io.realm.CompanyRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Company) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
                io.realm.CompanyFormRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.CompanyForm) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
                io.realm.CompanyMessageRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.CompanyMessage) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
                io.realm.CourseRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Course) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
                io.realm.DynamicFormAttachmentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.DynamicFormAttachment) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
                io.realm.FormCompletionRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.FormCompletion) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
                io.realm.JourneyRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Journey) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
                io.realm.JourneyCheckpointRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.JourneyCheckpoint) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
                io.realm.JourneyUserRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.JourneyUser) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
                io.realm.LibraryEntryRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.LibraryEntry) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
                io.realm.LMSCourseRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.LMSCourse) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
                io.realm.LMSCourseUserRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.LMSCourseUser) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
                io.realm.OrganizationTeamHierarchyRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.OrganizationTeamHierarchy) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
                io.realm.PendingSaveRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.PendingSave) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
                io.realm.PicklistItemRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.PicklistItem) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
                io.realm.ScheduledItemRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.ScheduledItem) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
                io.realm.ScheduledItemCommentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.ScheduledItemComment) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
                io.realm.ScheduledItemDayRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.ScheduledItemDay) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
                io.realm.SecurityItemRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.SecurityItem) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
                io.realm.ShapefileRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.Shapefile) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
                io.realm.TrackingDataRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.TrackingData) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
                io.realm.UserRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.User) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
                io.realm.UserAcknowledgedDocumentRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
                io.realm.UserCompletedCertificatesRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.UserCompletedCertificates) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
                io.realm.UserExemptedCertificatesRealmProxy.insert(realm, (ca.dortaro.safetymanager.db.UserExemptedCertificates) object, cache);
            } else {
                // Throws before the second element is read, so nothing past the first is consumed
                // from the iterator.
                throw getMissingProxyClassException(clazz);
            }
            // With a one-element collection hasNext is false here, and the method ends after the
            // single insert. With three elements, the iterator now stands at the second, and the
            // two remaining elements go to the proxy's iterator-based insert.
            if (iterator.hasNext()) {
                // This chain repeats the same comparisons on the same clazz, so it selects the
                // same proxy as the chain above.
                if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
                    // The proxy receives the iterator already advanced past the first element and
                    // the same cache that was given to the first insert.
                    io.realm.AssignmentFormCompletionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
                    io.realm.AssignmentObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
                    io.realm.AssignedByRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
                    io.realm.AssignedToRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
                    io.realm.CompanyDynamicFormResponseRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
                    io.realm.JourneyEmployeeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
                    io.realm.LibraryFolderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
                    io.realm.LoggedInUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
                    io.realm.ModuleAccessObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
                    io.realm.ODataMetaRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
                    io.realm.PDFAttachmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
                    io.realm.PDFDocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
                    io.realm.TeamMembershipObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
                    io.realm.UserDefaultEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
                    io.realm.AcknowledgeableDocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
                    io.realm.AssetRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
                    io.realm.CameraRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
                    io.realm.CameraEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
                    io.realm.CompanyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
                    io.realm.CompanyFormRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
                    io.realm.CompanyMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
                    io.realm.CourseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
                    io.realm.DynamicFormAttachmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
                    io.realm.FormCompletionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
                    io.realm.JourneyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
                    io.realm.JourneyCheckpointRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
                    io.realm.JourneyUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
                    io.realm.LibraryEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
                    io.realm.LMSCourseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
                    io.realm.LMSCourseUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
                    io.realm.OrganizationTeamHierarchyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
                    io.realm.PendingSaveRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
                    io.realm.PicklistItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
                    io.realm.ScheduledItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
                    io.realm.ScheduledItemCommentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
                    io.realm.ScheduledItemDayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
                    io.realm.SecurityItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
                    io.realm.ShapefileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
                    io.realm.TrackingDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
                    // Example trace: for a batch starting with a User, the 40th test matches here.
                    // UserRealmProxy then consumes the rest of the iterator.
                    io.realm.UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
                    io.realm.UserAcknowledgedDocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
                    io.realm.UserCompletedCertificatesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
                    io.realm.UserExemptedCertificatesRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Thrown only for a class outside the 43.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same dispatch as insert for one object, but it calls each proxy's insertOrUpdate, so the
     * proxy decides how an object matching a stored row is treated. The caller's cache is
     * forwarded untouched, and nothing is returned.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Class recovery is identical to insert: a proxy instance maps to its superclass, and
        // anything else maps to its own class. A null obj fails at getClass with
        // NullPointerException.
        Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example trace: for PendingSave the 32nd comparison matches, and the object, cast to
        // PendingSave, is passed to PendingSaveRealmProxy.insertOrUpdate with the caller's cache.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            io.realm.AssignmentFormCompletionRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            io.realm.AssignmentObjectRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentObject) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            io.realm.AssignedByRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            io.realm.AssignedToRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            io.realm.CompanyDynamicFormResponseRealmRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            io.realm.JourneyEmployeeRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.journey.JourneyEmployee) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            io.realm.LibraryFolderRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.LibraryFolder) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            io.realm.LoggedInUserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.LoggedInUser) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            io.realm.ModuleAccessObjectRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            io.realm.ODataMetaRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.ODataMeta) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            io.realm.PDFAttachmentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.PDFAttachment) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            io.realm.PDFDocumentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.PDFDocument) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            io.realm.TeamMembershipObjectRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.user.TeamMembershipObject) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            io.realm.UserDefaultEntryRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.user.UserDefaultEntry) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            io.realm.AcknowledgeableDocumentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.AcknowledgeableDocument) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            io.realm.AssetRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Asset) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            io.realm.CameraRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Camera) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            io.realm.CameraEventRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.CameraEvent) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            io.realm.CompanyRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Company) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            io.realm.CompanyFormRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.CompanyForm) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            io.realm.CompanyMessageRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.CompanyMessage) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            io.realm.CourseRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Course) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            io.realm.DynamicFormAttachmentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.DynamicFormAttachment) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            io.realm.FormCompletionRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.FormCompletion) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            io.realm.JourneyRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Journey) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            io.realm.JourneyCheckpointRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.JourneyCheckpoint) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            io.realm.JourneyUserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.JourneyUser) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            io.realm.LibraryEntryRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.LibraryEntry) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            io.realm.LMSCourseRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.LMSCourse) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            io.realm.LMSCourseUserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.LMSCourseUser) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            io.realm.OrganizationTeamHierarchyRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.OrganizationTeamHierarchy) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            // Branch 32, the one matched in the PendingSave trace above.
            io.realm.PendingSaveRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.PendingSave) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            io.realm.PicklistItemRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.PicklistItem) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            io.realm.ScheduledItemRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItem) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            io.realm.ScheduledItemCommentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItemComment) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            io.realm.ScheduledItemDayRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItemDay) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            io.realm.SecurityItemRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.SecurityItem) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            io.realm.ShapefileRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Shapefile) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            io.realm.TrackingDataRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.TrackingData) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            io.realm.UserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.User) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            io.realm.UserAcknowledgedDocumentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            io.realm.UserCompletedCertificatesRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.UserCompletedCertificates) obj, cache);
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            io.realm.UserExemptedCertificatesRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.UserExemptedCertificates) obj, cache);
        } else {
            // Thrown before any proxy runs for this object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Batch form of insertOrUpdate, structured exactly like the batch insert. The first element
     * fixes the model class and is written on its own. The remainder flows through the proxy's
     * iterator-based insertOrUpdate. All of it uses one cache local to this call.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // Shared between the single call and the bulk call below, so each element is consumed
        // exactly once.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Assigned only once an element exists.
        RealmModel object = null;
        // Sized from the collection: with 100 objects the map starts at 128 slots with a resize
        // threshold of 96. The map is dropped when the method returns, so nothing recorded in it
        // outlives the batch.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection leaves the cache unused and returns without calling any proxy.
        if (iterator.hasNext()) {
            //  peek at the first element to determine the clazz type
            object = iterator.next();
            // Every element after the first is assumed to share this class; nothing in this method
            // checks them.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
                // The first element is written through the single-object insertOrUpdate, with the
                // batch's cache.
                io.realm.AssignmentFormCompletionRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
                io.realm.AssignmentObjectRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.AssignmentObject) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
                io.realm.AssignedByRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
                io.realm.AssignedToRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
                io.realm.CompanyDynamicFormResponseRealmRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
                io.realm.JourneyEmployeeRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.journey.JourneyEmployee) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
                io.realm.LibraryFolderRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.LibraryFolder) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
                io.realm.LoggedInUserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.LoggedInUser) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
                io.realm.ModuleAccessObjectRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
                io.realm.ODataMetaRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.ODataMeta) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
                io.realm.PDFAttachmentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.PDFAttachment) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
                io.realm.PDFDocumentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.PDFDocument) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
                io.realm.TeamMembershipObjectRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.user.TeamMembershipObject) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
                io.realm.UserDefaultEntryRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.data.user.UserDefaultEntry) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
                io.realm.AcknowledgeableDocumentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.AcknowledgeableDocument) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
                io.realm.AssetRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Asset) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
                io.realm.CameraRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Camera) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
                io.realm.CameraEventRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.CameraEvent) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
                io.realm.CompanyRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Company) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
                io.realm.CompanyFormRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.CompanyForm) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
                io.realm.CompanyMessageRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.CompanyMessage) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
                io.realm.CourseRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Course) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
                io.realm.DynamicFormAttachmentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.DynamicFormAttachment) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
                io.realm.FormCompletionRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.FormCompletion) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
                io.realm.JourneyRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Journey) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
                io.realm.JourneyCheckpointRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.JourneyCheckpoint) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
                io.realm.JourneyUserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.JourneyUser) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
                io.realm.LibraryEntryRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.LibraryEntry) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
                io.realm.LMSCourseRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.LMSCourse) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
                io.realm.LMSCourseUserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.LMSCourseUser) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
                io.realm.OrganizationTeamHierarchyRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.OrganizationTeamHierarchy) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
                io.realm.PendingSaveRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.PendingSave) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
                io.realm.PicklistItemRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.PicklistItem) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
                // Example trace: a batch of ScheduledItem objects matches at branch 34.
                // ScheduledItemComment and ScheduledItemDay, which follow, are separate classes
                // and are not selected.
                io.realm.ScheduledItemRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItem) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
                io.realm.ScheduledItemCommentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItemComment) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
                io.realm.ScheduledItemDayRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.ScheduledItemDay) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
                io.realm.SecurityItemRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.SecurityItem) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
                io.realm.ShapefileRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.Shapefile) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
                io.realm.TrackingDataRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.TrackingData) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
                io.realm.UserRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.User) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
                io.realm.UserAcknowledgedDocumentRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.UserAcknowledgedDocument) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
                io.realm.UserCompletedCertificatesRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.UserCompletedCertificates) object, cache);
            } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
                io.realm.UserExemptedCertificatesRealmProxy.insertOrUpdate(realm, (ca.dortaro.safetymanager.db.UserExemptedCertificates) object, cache);
            } else {
                // Throws before the rest of the iterator is consumed, so no later element is
                // written.
                throw getMissingProxyClassException(clazz);
            }
            // If the collection had exactly one element, the work ends here. Otherwise the
            // remaining elements are handed over in one call.
            if (iterator.hasNext()) {
                // Same comparisons on the same clazz as the chain above, so the same proxy handles
                // the rest of the batch.
                if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
                    // The proxy receives the advanced iterator and the cache already passed to the
                    // first insertOrUpdate.
                    io.realm.AssignmentFormCompletionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
                    io.realm.AssignmentObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
                    io.realm.AssignedByRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
                    io.realm.AssignedToRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
                    io.realm.CompanyDynamicFormResponseRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
                    io.realm.JourneyEmployeeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
                    io.realm.LibraryFolderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
                    io.realm.LoggedInUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
                    io.realm.ModuleAccessObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
                    io.realm.ODataMetaRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
                    io.realm.PDFAttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
                    io.realm.PDFDocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
                    io.realm.TeamMembershipObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
                    io.realm.UserDefaultEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
                    io.realm.AcknowledgeableDocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
                    io.realm.AssetRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
                    io.realm.CameraRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
                    io.realm.CameraEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
                    io.realm.CompanyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
                    io.realm.CompanyFormRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
                    io.realm.CompanyMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
                    io.realm.CourseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
                    io.realm.DynamicFormAttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
                    io.realm.FormCompletionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
                    io.realm.JourneyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
                    io.realm.JourneyCheckpointRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
                    io.realm.JourneyUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
                    io.realm.LibraryEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
                    io.realm.LMSCourseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
                    io.realm.LMSCourseUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
                    io.realm.OrganizationTeamHierarchyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
                    io.realm.PendingSaveRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
                    io.realm.PicklistItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
                    io.realm.ScheduledItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
                    io.realm.ScheduledItemCommentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
                    io.realm.ScheduledItemDayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
                    io.realm.SecurityItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
                    io.realm.ShapefileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
                    io.realm.TrackingDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
                    io.realm.UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
                    io.realm.UserAcknowledgedDocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
                    io.realm.UserCompletedCertificatesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
                    io.realm.UserExemptedCertificatesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of the given model class from a parsed org.json object. It
     * calls the matching proxy's createOrUpdateUsingJsonObject with the realm, the JSON and the
     * update flag. A JSONException raised there propagates to the caller unchanged, because this
     * method neither catches nor wraps it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Guard before dispatch, as in the other class-based methods.
        checkClass(clazz);

        // The target class comes from the clazz argument, not from the JSON, so the same JSON text
        // is read as whatever model the caller names. For example, the 38th comparison sends a
        // Shapefile request to ShapefileRealmProxy.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            // The proxy's result is cast to the requested class, so a mismatch between proxy and
            // model would surface here as ClassCastException.
            return clazz.cast(io.realm.AssignmentFormCompletionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return clazz.cast(io.realm.AssignmentObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return clazz.cast(io.realm.AssignedByRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return clazz.cast(io.realm.AssignedToRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return clazz.cast(io.realm.CompanyDynamicFormResponseRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return clazz.cast(io.realm.JourneyEmployeeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return clazz.cast(io.realm.LibraryFolderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return clazz.cast(io.realm.LoggedInUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return clazz.cast(io.realm.ModuleAccessObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            return clazz.cast(io.realm.ODataMetaRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return clazz.cast(io.realm.PDFAttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return clazz.cast(io.realm.PDFDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return clazz.cast(io.realm.TeamMembershipObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return clazz.cast(io.realm.UserDefaultEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            return clazz.cast(io.realm.AcknowledgeableDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return clazz.cast(io.realm.AssetRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return clazz.cast(io.realm.CameraRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return clazz.cast(io.realm.CameraEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            return clazz.cast(io.realm.CompanyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return clazz.cast(io.realm.CompanyFormRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return clazz.cast(io.realm.CompanyMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return clazz.cast(io.realm.CourseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return clazz.cast(io.realm.DynamicFormAttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return clazz.cast(io.realm.FormCompletionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            return clazz.cast(io.realm.JourneyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return clazz.cast(io.realm.JourneyCheckpointRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return clazz.cast(io.realm.JourneyUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            return clazz.cast(io.realm.LibraryEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return clazz.cast(io.realm.LMSCourseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return clazz.cast(io.realm.LMSCourseUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return clazz.cast(io.realm.OrganizationTeamHierarchyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return clazz.cast(io.realm.PendingSaveRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return clazz.cast(io.realm.PicklistItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return clazz.cast(io.realm.ScheduledItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return clazz.cast(io.realm.ScheduledItemCommentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return clazz.cast(io.realm.ScheduledItemDayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return clazz.cast(io.realm.SecurityItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            // Branch 38, reached for Shapefile.class as in the trace above.
            return clazz.cast(io.realm.ShapefileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            return clazz.cast(io.realm.TrackingDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return clazz.cast(io.realm.UserAcknowledgedDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return clazz.cast(io.realm.UserCompletedCertificatesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return clazz.cast(io.realm.UserExemptedCertificatesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Thrown before any JSON is read, so the JSON object is not examined for an unknown
            // class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the given class from an android.util.JsonReader through the proxy's
     * createUsingJsonStream. This path has no update flag, and an IOException from reading
     * propagates unchanged. The reader is passed as received; this method does not position, check
     * or close it, so the caller keeps ownership of it.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Guard before dispatch.
        checkClass(clazz);

        // Only the realm and the reader travel to the proxy. Any rules about the JSON structure
        // belong to the proxy, not to this chain.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            return clazz.cast(io.realm.AssignmentFormCompletionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return clazz.cast(io.realm.AssignmentObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return clazz.cast(io.realm.AssignedByRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return clazz.cast(io.realm.AssignedToRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return clazz.cast(io.realm.CompanyDynamicFormResponseRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return clazz.cast(io.realm.JourneyEmployeeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return clazz.cast(io.realm.LibraryFolderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return clazz.cast(io.realm.LoggedInUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return clazz.cast(io.realm.ModuleAccessObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            return clazz.cast(io.realm.ODataMetaRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return clazz.cast(io.realm.PDFAttachmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return clazz.cast(io.realm.PDFDocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return clazz.cast(io.realm.TeamMembershipObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return clazz.cast(io.realm.UserDefaultEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            return clazz.cast(io.realm.AcknowledgeableDocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return clazz.cast(io.realm.AssetRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return clazz.cast(io.realm.CameraRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return clazz.cast(io.realm.CameraEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            return clazz.cast(io.realm.CompanyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return clazz.cast(io.realm.CompanyFormRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return clazz.cast(io.realm.CompanyMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return clazz.cast(io.realm.CourseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return clazz.cast(io.realm.DynamicFormAttachmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return clazz.cast(io.realm.FormCompletionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            // Example trace: a stream read for Journey.class matches at branch 25 and is handed to
            // JourneyRealmProxy.createUsingJsonStream.
            return clazz.cast(io.realm.JourneyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return clazz.cast(io.realm.JourneyCheckpointRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return clazz.cast(io.realm.JourneyUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            return clazz.cast(io.realm.LibraryEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return clazz.cast(io.realm.LMSCourseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return clazz.cast(io.realm.LMSCourseUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return clazz.cast(io.realm.OrganizationTeamHierarchyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return clazz.cast(io.realm.PendingSaveRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return clazz.cast(io.realm.PicklistItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return clazz.cast(io.realm.ScheduledItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return clazz.cast(io.realm.ScheduledItemCommentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return clazz.cast(io.realm.ScheduledItemDayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return clazz.cast(io.realm.SecurityItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            return clazz.cast(io.realm.ShapefileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            return clazz.cast(io.realm.TrackingDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return clazz.cast(io.realm.UserAcknowledgedDocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return clazz.cast(io.realm.UserCompletedCertificatesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return clazz.cast(io.realm.UserExemptedCertificatesRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Thrown before the reader is touched, so the stream position is unchanged when an
            // unknown class is requested.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a detached copy of a realm object by calling the proxy's createDetachedCopy. It
     * passes the object, a starting depth of 0, the caller's maxDepth and the caller's cache map.
     * The model class is always taken from the superclass, so realmObject must be a proxy instance
     * for any branch to match.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other object-based methods, there is no instanceof test here. An unmanaged
        // TrackingData resolves to its parent class rather than TrackingData.class, so it does not
        // match the TrackingData branch. A managed one whose runtime class is
        // TrackingDataRealmProxy resolves to TrackingData.class at branch 39. A null realmObject
        // fails at getClass with NullPointerException.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Depth 0 marks the object passed in as the top of the copy, and maxDepth is forwarded as
        // the limit that depth is measured against. The cache is passed through for the proxy's
        // use and is not read here.
        if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion.class)) {
            // The result is cast twice. clazz.cast checks at run time that it is an instance of
            // the model class; the cast to E adds no run-time check of its own.
            return (E) clazz.cast(io.realm.AssignmentFormCompletionRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.assignment.AssignmentFormCompletion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.AssignmentObject.class)) {
            return (E) clazz.cast(io.realm.AssignmentObjectRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.assignment.AssignmentObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy.class)) {
            return (E) clazz.cast(io.realm.AssignedByRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedBy) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo.class)) {
            return (E) clazz.cast(io.realm.AssignedToRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.assignment.assignmentstore.AssignedTo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm.class)) {
            return (E) clazz.cast(io.realm.CompanyDynamicFormResponseRealmRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.dynamicForms.CompanyDynamicFormResponseRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.journey.JourneyEmployee.class)) {
            return (E) clazz.cast(io.realm.JourneyEmployeeRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.journey.JourneyEmployee) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LibraryFolder.class)) {
            return (E) clazz.cast(io.realm.LibraryFolderRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.LibraryFolder) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.LoggedInUser.class)) {
            return (E) clazz.cast(io.realm.LoggedInUserRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.LoggedInUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject.class)) {
            return (E) clazz.cast(io.realm.ModuleAccessObjectRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.moduleaccess.ModuleAccessObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.ODataMeta.class)) {
            return (E) clazz.cast(io.realm.ODataMetaRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.ODataMeta) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFAttachment.class)) {
            return (E) clazz.cast(io.realm.PDFAttachmentRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.PDFAttachment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.PDFDocument.class)) {
            return (E) clazz.cast(io.realm.PDFDocumentRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.PDFDocument) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.TeamMembershipObject.class)) {
            return (E) clazz.cast(io.realm.TeamMembershipObjectRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.user.TeamMembershipObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.data.user.UserDefaultEntry.class)) {
            return (E) clazz.cast(io.realm.UserDefaultEntryRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.data.user.UserDefaultEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.AcknowledgeableDocument.class)) {
            return (E) clazz.cast(io.realm.AcknowledgeableDocumentRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.AcknowledgeableDocument) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Asset.class)) {
            return (E) clazz.cast(io.realm.AssetRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.Asset) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Camera.class)) {
            return (E) clazz.cast(io.realm.CameraRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.Camera) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CameraEvent.class)) {
            return (E) clazz.cast(io.realm.CameraEventRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.CameraEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Company.class)) {
            return (E) clazz.cast(io.realm.CompanyRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.Company) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyForm.class)) {
            return (E) clazz.cast(io.realm.CompanyFormRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.CompanyForm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.CompanyMessage.class)) {
            return (E) clazz.cast(io.realm.CompanyMessageRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.CompanyMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Course.class)) {
            return (E) clazz.cast(io.realm.CourseRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.Course) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.DynamicFormAttachment.class)) {
            return (E) clazz.cast(io.realm.DynamicFormAttachmentRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.DynamicFormAttachment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.FormCompletion.class)) {
            return (E) clazz.cast(io.realm.FormCompletionRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.FormCompletion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Journey.class)) {
            return (E) clazz.cast(io.realm.JourneyRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.Journey) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyCheckpoint.class)) {
            return (E) clazz.cast(io.realm.JourneyCheckpointRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.JourneyCheckpoint) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.JourneyUser.class)) {
            return (E) clazz.cast(io.realm.JourneyUserRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.JourneyUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LibraryEntry.class)) {
            return (E) clazz.cast(io.realm.LibraryEntryRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.LibraryEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourse.class)) {
            return (E) clazz.cast(io.realm.LMSCourseRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.LMSCourse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.LMSCourseUser.class)) {
            return (E) clazz.cast(io.realm.LMSCourseUserRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.LMSCourseUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.OrganizationTeamHierarchy.class)) {
            return (E) clazz.cast(io.realm.OrganizationTeamHierarchyRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.OrganizationTeamHierarchy) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PendingSave.class)) {
            return (E) clazz.cast(io.realm.PendingSaveRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.PendingSave) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.PicklistItem.class)) {
            return (E) clazz.cast(io.realm.PicklistItemRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.PicklistItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItem.class)) {
            return (E) clazz.cast(io.realm.ScheduledItemRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.ScheduledItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemComment.class)) {
            return (E) clazz.cast(io.realm.ScheduledItemCommentRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.ScheduledItemComment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.ScheduledItemDay.class)) {
            return (E) clazz.cast(io.realm.ScheduledItemDayRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.ScheduledItemDay) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.SecurityItem.class)) {
            return (E) clazz.cast(io.realm.SecurityItemRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.SecurityItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.Shapefile.class)) {
            return (E) clazz.cast(io.realm.ShapefileRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.Shapefile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.TrackingData.class)) {
            // Branch 39, the one a managed TrackingData reaches, as traced above.
            return (E) clazz.cast(io.realm.TrackingDataRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.TrackingData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.User.class)) {
            return (E) clazz.cast(io.realm.UserRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserAcknowledgedDocument.class)) {
            return (E) clazz.cast(io.realm.UserAcknowledgedDocumentRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.UserAcknowledgedDocument) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserCompletedCertificates.class)) {
            return (E) clazz.cast(io.realm.UserCompletedCertificatesRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.UserCompletedCertificates) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ca.dortaro.safetymanager.db.UserExemptedCertificates.class)) {
            return (E) clazz.cast(io.realm.UserExemptedCertificatesRealmProxy.createDetachedCopy((ca.dortaro.safetymanager.db.UserExemptedCertificates) realmObject, 0, maxDepth, cache));
        } else {
            // Thrown before any copy begins, so the cache is left as the caller passed it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports a fixed true. No field or argument feeds the answer, so every instance and every
     * call gives the same result.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
