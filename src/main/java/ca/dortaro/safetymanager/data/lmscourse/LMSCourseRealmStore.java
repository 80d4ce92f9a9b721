/*
 * Local Realm cache of the LMS course catalogue and each user's course assignments. Every public
 * method runs its work through the RealmProvider's doOperation, and readers return copyFromRealm
 * copies so the lists stay usable outside that Realm. setCourses replaces the whole catalogue,
 * while setUserCourses merges a user's new list into the stored one by entry id through
 * mergeUserCourses; getUserCourses then joins each assignment to its stored course by LMSCourseId.
 */
package ca.dortaro.safetymanager.data.lmscourse;

import android.net.Uri;

import androidx.core.util.Pair;

import ca.dortaro.safetymanager.data.LMSCourseStore;
import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.ListHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class LMSCourseRealmStore implements LMSCourseStore {

    /**
     * Key used on both sides of the merge: entries from the incoming list and from Realm match
     * when their getId values are equal.
     */
    private static final FunctionCompat<LMSCourseUser, Integer> getEntryKey =
            new FunctionCompat<LMSCourseUser, Integer>() {
                @Override
                public Integer apply(LMSCourseUser lmsCourseUser) {
                    return lmsCourseUser.getId();
                }
            };

    private final RealmProvider _provider;

    /**
     * A null provider fails here rather than at first use.
     */
    public LMSCourseRealmStore(RealmProvider withProvider)
        throws IllegalArgumentException {

        if (withProvider == null) {
            throw new IllegalArgumentException("realm provider cannot be null");
        }

        _provider = withProvider;
    }

    public void setUserCourses(final User forUser, final List<LMSCourseUser> toList) {

        if (forUser == null) {
            throw new IllegalArgumentException("forUser cannot be null");
        }
        if (toList == null) {
            throw new IllegalArgumentException("toList cannot be null");
        }

        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                mergeUserCourses(forUser, toList, onRealm);
            }
        });
    }

    /**
     * Loads this user's stored rows by UserId, then lets ListHelper pair them with toList by id;
     * only this user's stored rows take part in the comparison, so other users' rows are not
     * matched or deleted.
     */
    private void mergeUserCourses(final User forUser, final List<LMSCourseUser> toList, final Realm store) {

        RealmResults<LMSCourseUser> entries = (store.where(LMSCourseUser.class)
            .equalTo(LMSCourseUser.FIELDS.UserId.fieldName(), forUser.getId())
            .findAll());

        // Each callback opens its own transaction, so the merge is not atomic: if one write
        // throws, earlier inserts, updates or deletes stay committed. Null arguments are skipped.
        ListHelper.getListCombinationOperations(toList, entries,
            getEntryKey, getEntryKey,

            new FunctionCompat<LMSCourseUser, Void>() {
            @Override
            public Void apply(final LMSCourseUser lmsCourseUser) {
                if (lmsCourseUser != null) {
                    store.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.insertOrUpdate(lmsCourseUser);
                        }
                    });
                }

                return null;
            }
        }, new FunctionCompat<Pair<LMSCourseUser, LMSCourseUser>, Void>() {
            @Override
            public Void apply(final Pair<LMSCourseUser, LMSCourseUser> updatedEntry) {
                // Only the pair's first element is written with insertOrUpdate; the second element
                // is not used.
                if (updatedEntry != null && updatedEntry.first != null) {
                    store.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.insertOrUpdate(updatedEntry.first);
                        }
                    });
                }

                return null;
            }
        }, new FunctionCompat<LMSCourseUser, Void>() {
            @Override
            public Void apply(final LMSCourseUser lmsCourseUser) {
                if (lmsCourseUser != null) {
                    store.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // deleteFromRealm works only on a managed object, such as a row taken
                            // from entries.
                            lmsCourseUser.deleteFromRealm();
                        }
                    });
                }

                return null;
            }
        });
    }

    @Override
    public List<LMSCourseUser> getUserCourses(final User forUser)
            throws IllegalArgumentException {

        if (forUser == null) {
            throw new IllegalArgumentException("forUser cannot be null");
        }

        return _provider.doOperation(new RealmProvider.OperationWithResult<List<LMSCourseUser>>() {
            @Override
            public List<LMSCourseUser> execute(Realm onRealm) {
                // Detached copies: setting the course on them below changes only the returned
                // objects, never the stored rows.
                List<LMSCourseUser> forUserCourses = (onRealm.copyFromRealm(onRealm.where(LMSCourseUser.class)
                        .equalTo(LMSCourseUser.FIELDS.UserId.fieldName(), forUser.getId())
                        .findAll()));

                // Joins each assignment to its course by LMSCourseId; when the catalogue has no
                // matching course, the assignment's course is set to null, so callers must allow
                // for that.
                for (LMSCourseUser user : forUserCourses) {
                    LMSCourse course = (onRealm.where(LMSCourse.class)
                            .equalTo(LMSCourse.FIELDS.LMSCourseId.fieldName(), user.getLMSCourseId())
                            .findFirst());

                    if (course != null) {
                        course = onRealm.copyFromRealm(course);
                    }

                    user.setLMSCourse(course);
                }

                return forUserCourses;
            }
        });
    }

    public void setCourses(final List<LMSCourse> toList)
        throws IllegalArgumentException {

        if (toList == null) {
            throw new IllegalArgumentException("toList cannot be null");
        }

        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Delete and insert share one transaction, so readers see either the old
                        // or the new catalogue; an empty toList leaves the catalogue empty.
                        realm.delete(LMSCourse.class);
                        realm.insert(toList);
                    }
                });
            }
        });
    }

    @Override
    public List<LMSCourse> getCourses() {
        return _provider.doOperation(new RealmProvider.OperationWithResult<List<LMSCourse>>() {
            @Override
            public List<LMSCourse> execute(Realm onRealm) {
                return onRealm.copyFromRealm(onRealm.where(LMSCourse.class).findAll());
            }
        });
    }

    /**
     * The local store holds no course links, so this always returns null; LMSCourseSyncStore asks
     * the server store for links instead.
     */
    @Override
    public Uri getCourseLink(LMSCourseUser forCourse) {
        return null;
    }
}
