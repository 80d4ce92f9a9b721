// Stand-in for Realm 4.3's API (io.realm), written from the app's calls; Realm's native store does not load here.
package io.realm;

import java.io.File;

/** Names a store; Realm instances of the same name share its objects. */
public class RealmConfiguration {
    private final String name;
    private final RealmMigration migration;
    private final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        migration = builder.migration;
        schemaVersion = builder.schemaVersion;
    }

    String getName() {
        return name;
    }

    RealmMigration getMigration() {
        return migration;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    /** Where Realm would keep the file. The stand-in keeps the objects in memory and writes no file there. */
    public String getPath() {
        return new File(System.getProperty("java.io.tmpdir"), name).getAbsolutePath();
    }

    public static class Builder {
        private String name = "default.realm";
        private RealmMigration migration;
        private long schemaVersion;

        public Builder() {
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = name;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher.");
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
