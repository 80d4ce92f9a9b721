/*
 * Keeps users, team memberships, teams and per-user field defaults in a Realm database reached
 * through a RealmProvider. Every operation runs inside a provider callback that receives the
 * Realm, and objects handed back are detached copies made with copyFromRealm, so callers can hold
 * them after the callback returns. Writes that replace a set of rows, such as a user's memberships
 * or defaults, delete the old rows and insert the new ones inside one transaction. Saves here make
 * no conflict check; both save methods store the user as given.
 */
package ca.dortaro.safetymanager.data.user;

import ca.dortaro.safetymanager.data.ConflictException;
import ca.dortaro.safetymanager.data.formfields.DefaultFieldDefaultsBuilder;
import ca.dortaro.safetymanager.data.formfields.FieldDefaults;
import ca.dortaro.safetymanager.data.formfields.FieldDefaultsBuilder;
import ca.dortaro.safetymanager.data.formfields.FormFieldType;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.FunctionCompat;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RealmUserStore implements UserStore {
    /**
     * Source of Realm instances for every operation; set once in the constructor and never null.
     */
    private final RealmProvider _provider;

    @Override
    public User saveUser(User user) throws IOException, ConflictException {
        // No conflict check is made locally; this is the same write as saveUserNoConflictCheck.
        return storeUser(user);
    }

    /**
     * Inserts the user or updates the row with the same primary key, then returns a detached copy
     * rather than the managed object, which is tied to this Realm.
     */
    protected User storeUser(final User user) {
        return _provider.doOperation(new RealmProvider.OperationWithResult<User>() {
            @Override
            public User execute(Realm onRealm) {
                onRealm.beginTransaction();

                final User result = onRealm.copyToRealmOrUpdate(user);

                onRealm.commitTransaction();

                // Copying after commit means the returned user reflects what was written and can
                // be used outside the provider callback.
                return onRealm.copyFromRealm(result);
            }
        });
    }

    @Override
    public User saveUserNoConflictCheck(User user) throws IOException {
        return storeUser(user);
    }

    /**
     * Writes the whole collection in one transaction; insertOrUpdate returns no managed objects,
     * so nothing is copied back.
     */
    public void storeUsers(final Collection<User> users) {
        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm onRealm) {
                onRealm.beginTransaction();
                onRealm.insertOrUpdate(users);
                onRealm.commitTransaction();
            }
        });
    }

    @Override
    public FieldDefaults getUserDefaults(final User user, final OrganizationTeamHierarchy forTeam) {
        if(user == null) {
            throw new IllegalArgumentException("user cannot be null");
        }

        // Entries are matched on user id plus either a null team id or the team's id; the two
        // setUserDefaults overloads write exactly these two shapes of entry.
        return _provider.doOperation(new RealmProvider.OperationWithResult<FieldDefaults>() {
            @Override
            public FieldDefaults execute(Realm realm) {
                RealmQuery<UserDefaultEntry> query = realm
                        .where(UserDefaultEntry.class)
                        .equalTo(UserDefaultEntry.FIELDS.userId.name(), user.getId())
                        .and();

                if(forTeam == null || forTeam.getId() == null) {
                    // No team is selected, only return the user default for 'no team' affiliation
                    query = query.isNull(UserDefaultEntry.FIELDS.teamId.name());
                }
                else {
                    // Return the user's default values for the team.
                    query = query.equalTo(UserDefaultEntry.FIELDS.teamId.name(), forTeam.getId());
                }

                final RealmResults<UserDefaultEntry> fields = query.findAll();
                final FieldDefaultsBuilder result = new DefaultFieldDefaultsBuilder();

                // Each stored entry becomes a Text field with its stored value passed for both
                // value arguments; when no entries match, no fields are added.
                for(UserDefaultEntry field : fields) {
                    result.addField(
                            field.getFieldName(),
                            field.getDefaultValue(),
                            field.getDefaultValue(),
                            FormFieldType.Text);
                }

                return result.build();
            }
        });
    }

    /**
     * Replaces the user's cached memberships with the given list. Deleting every row for the user
     * first means memberships gone from the list disappear here too, and an empty list clears them
     * all; doing both steps in executeTransaction commits them together.
     */
    public void setUserTeams(final User user, final List<TeamMembershipObject> memberships) {
        if(user == null || memberships == null) {
            throw new IllegalArgumentException("Parameters cannot be null");
        }

        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm realm) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.where(TeamMembershipObject.class)
                                .equalTo(TeamMembershipObject.FIELDS.userId.name(), user.getId())
                                .findAll()
                                .deleteAllFromRealm();

                        for(final TeamMembershipObject item : memberships) {
                            realm.insert(item);
                        }

                    }
                });
            }
        });
    }

    @Override
    public List<OrganizationTeamHierarchy> getUserTeams(final User user) {
        if(user == null) {
            throw new IllegalArgumentException("Parameters cannot be null");
        }

        return _provider.doOperation(new RealmProvider.OperationWithResult<List<OrganizationTeamHierarchy>>() {
            @Override
            public List<OrganizationTeamHierarchy> execute(Realm realm) {
                final List<TeamMembershipObject> memberships = realm
                        .where(TeamMembershipObject.class)
                        .equalTo(TeamMembershipObject.FIELDS.userId.name(), user.getId())
                        .findAll();

                final List<OrganizationTeamHierarchy> result = new LinkedList<OrganizationTeamHierarchy>();

                // Each membership is resolved to its team by id. Memberships whose team is not in
                // the local team table are skipped, so the result can be shorter than the
                // membership list; order follows the membership query results.
                for(final TeamMembershipObject membership : memberships) {
                    final OrganizationTeamHierarchy org = realm.where(OrganizationTeamHierarchy.class)
                            .equalTo(OrganizationTeamHierarchy.FIELDS.id.name(), membership.getTeamId())
                            .findFirst();

                    if(org != null) {
                        result.add(realm.copyFromRealm(org));
                    }
                }

                return result;
            }
        });
    }

    @Override
    public List<OrganizationTeamHierarchy> getAllTeams() throws IOException {
        return _provider.doOperation(new RealmProvider.OperationWithResult<List<OrganizationTeamHierarchy>>() {
            @Override
            public List<OrganizationTeamHierarchy> execute(Realm realm) {
                final RealmResults<OrganizationTeamHierarchy> teams = realm.where(OrganizationTeamHierarchy.class)
                        .findAll();

                // Every cached team, regardless of user, copied out of Realm in one call.
                return realm.copyFromRealm(teams);
            }
        });
    }

    /**
     * Replaces the defaults stored for one user and team. The team must have an id because entries
     * are keyed on it; callers with no team or an id-less team use the two-argument overload
     * instead.
     */
    public void setUserDefaults(
            final User user,
            final OrganizationTeamHierarchy forTeam,
            final Map<String, String> userDefaults) {
        if(user == null || forTeam == null || userDefaults == null) {
            throw new IllegalArgumentException("Parameters cannot be null");
        }

        if(forTeam.getId() == null) {
            throw new IllegalArgumentException("Team must have a valid id");
        }

        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm realm) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Old entries for this user and team are deleted before inserting, so keys
                        // missing from the new map are removed and an empty map clears the team's
                        // defaults.
                        realm.where(UserDefaultEntry.class)
                                .equalTo(UserDefaultEntry.FIELDS.userId.name(), user.getId())
                                .and()
                                .equalTo(UserDefaultEntry.FIELDS.teamId.name(), forTeam.getId())
                                .findAll()
                                .deleteAllFromRealm();

                        for(Map.Entry<String, String> item : userDefaults.entrySet()) {
                            // One entry per map key; for {"Site": "North"} a single entry with
                            // field name Site, value North, this user's id and the team's id is
                            // inserted.
                            final UserDefaultEntry entry = new UserDefaultEntry();
                            entry.setDefaultValue(item.getValue());
                            entry.setFieldName(item.getKey());
                            entry.setUserId(user.getId());
                            entry.setTeamId(forTeam.getId());
                            realm.insert(entry);
                        }

                    }
                });
            }
        });
    }

    /**
     * Replaces the user's team-less defaults, those stored with a null team id; team-specific
     * entries are untouched because the delete below matches only null team ids.
     */
    public void setUserDefaults(final User user, final Map<String, String> userDefaults) {
        if(user == null || userDefaults == null) {
            throw new IllegalArgumentException("Parameters cannot be null");
        }

        _provider.doOperation(new RealmProvider.Operation() {
            @Override
            public void execute(Realm realm) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.where(UserDefaultEntry.class)
                                .equalTo(UserDefaultEntry.FIELDS.userId.name(), user.getId())
                                .and()
                                .isNull(UserDefaultEntry.FIELDS.teamId.name())
                                .findAll()
                                .deleteAllFromRealm();

                        for(Map.Entry<String, String> item : userDefaults.entrySet()) {
                            final UserDefaultEntry entry = new UserDefaultEntry();
                            entry.setDefaultValue(item.getValue());
                            entry.setFieldName(item.getKey());
                            // A null team id is what marks an entry as team-less to
                            // getUserDefaults.
                            entry.setTeamId(null);
                            entry.setUserId(user.getId());
                            realm.insert(entry);
                        }

                    }
                });
            }
        });
    }


    /**
     * Create Storage object with a provider to get the realm.
     * @param provider The object that provides Realm databases
     * @throws IllegalArgumentException Thrown if the provider is null
     */
    public RealmUserStore(final RealmProvider provider)
            throws IllegalArgumentException{
        if(provider == null) {
            throw new IllegalArgumentException("Realm provider can't be null");
        }

        _provider = provider;
    }

    /**
     * Shared query for user lists: the optional callback narrows the query (null means all users),
     * then results are sorted by last name, then first name, both ascending, and copied out of
     * Realm. For example Smith Ann, Brown Zoe, Smith Bob come back as Brown Zoe, Smith Ann, Smith
     * Bob.
     */
    protected List<User> getUsersSorted(
            final FunctionCompat<RealmQuery<User>,  RealmQuery<User>> queryCallback) {
        return _provider.doOperation(new RealmProvider.OperationWithResult<List<User>>() {
            @Override
            public List<User> execute(Realm realm) {
                RealmQuery<User> query = realm.where(User.class);

                if(queryCallback != null) {
                    query = queryCallback.apply(query);
                }

                final RealmResults<User> items = query.sort(
                        new String[] { User.FIELDS.lastName.toString(), User.FIELDS.firstName.toString() },
                        new Sort[] { Sort.ASCENDING, Sort.ASCENDING }
                ).findAll();

                return realm.copyFromRealm(items);
            }
        });
    }

    @Override
    public List<User> getUsers() {
        // Only users whose isActive flag is true are listed.
        return getUsersSorted(new FunctionCompat<RealmQuery<User>, RealmQuery<User>>() {
            @Override
            public RealmQuery<User> apply(RealmQuery<User> userRealmQuery) {
                return userRealmQuery.equalTo(User.FIELDS.isActive.toString(), true);
            }
        });
    }

    @Override
    public User getUser(final int userId) {
        return _provider.doOperation(new RealmProvider.OperationWithResult<User>() {
            @Override
            public User execute(Realm realm) {
                // Returns null when no user with this id is cached, otherwise a detached copy.
                final User user = realm.
                        where(User.class).
                        equalTo(User.FIELDS.id.toString(), userId).
                        findFirst();

                if(user != null) {
                    return realm.copyFromRealm(user);
                }
                else {
                    return null;
                }
            }
        });
    }

    @Override
    public List<User> getAllUsers() {
        // No filter, so inactive users are included, sorted the same way as getUsers.
        return getUsersSorted(null);
    }
}
