/*
 * Lazily created singleton that maps a schema version number to the BaseMigration step that brings
 * the database to that version. The constructor registers the steps once. Lookups go by version,
 * so registration order does not affect which step is returned.
 */
package com.selvolio.needu.db.migration;

import java.util.HashMap;
import java.util.Map;

public class MigrationRegistry {
    private Map<Integer, BaseMigration> migrations = new HashMap<>();

    private MigrationRegistry() {
        register(new MsgHistoryStateMigration());
        register(new WeUserProfileMigration());
        register(new LoverMtMigration());
        register(new MsgStatusMigration());
        register(new MsgUniqueIdMigration());
        register(new CircleCategoryMigration());
        register(new TimestampIndexMigration());
        register(new MsgNotifyMyJidMigration());
        register(new LoverIntimacyMigration());
        register(new GroupChatTypeMigration());
        register(new LoverTreasureMigration());
        register(new ForumImageMigration());
        register(new GroupRoleMigration());
        register(new CacheStoreExtMigration());
        register(new LoverFromTypeMigration());
        register(new FollowCountMigration());
        register(new GroupLastMessageMigration());
        register(new RedPointCircleMigration());
        register(new AwardJsonMigration());
        register(new VerifyStateMigration());
        register(new HeadimgAuditMigration());
        register(new BindPhoneMigration());
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, which gives thread-safe
         * lazy creation without locking.
         */
        private static final MigrationRegistry INSTANCE = new MigrationRegistry();
    }

    public static MigrationRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void register(BaseMigration migration) {
        // Keyed by getVersion; a second step with the same version would replace the first.
        migrations.put(migration.getVersion(), migration);
    }

    public BaseMigration getMigration(int version) {
        // Returns null for versions with no step, such as 3, 5 to 8, 10, 16 and 19, so callers
        // must handle that.
        return migrations.get(version);
    }
}
