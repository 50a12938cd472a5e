/* Stand-in for Realm's io.realm.RealmConfiguration: the settings passed at app start (not the library). */
package io.realm;

/**
 * Settings of the default database. The stand-in keeps everything in memory, so the settings
 * are accepted and otherwise unused.
 */
public final class RealmConfiguration {

    private final long schemaVersion;

    private RealmConfiguration(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /** Builds a {@link RealmConfiguration}. */
    public static final class Builder {

        private long schemaVersion;

        /** Creates a builder with schema version 0. */
        public Builder() {
        }

        /** Sets the schema version. */
        public Builder schemaVersion(long version) {
            this.schemaVersion = version;
            return this;
        }

        /** Returns the configuration. */
        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion);
        }
    }
}
