/*
 * Merges synced members into the local table inside the transaction that
 * MemberRepository.restoreMembers runs. It first moves local rows changed since syncVersion to
 * baseVersion + 1. It then inserts each incoming member that is missing locally, and otherwise
 * overwrites by the same rules as the fund account merge. It returns true; an exception propagates
 * and undoes the transaction.
 */
package com.lormevio.accounting.query;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Member;

import java.util.List;
import java.util.concurrent.Callable;

class MemberMerger implements Callable {

    final MemberRepository repository;
    final DBHelper helper;
    final long baseVersion;
    final long syncVersion;
    final List members;

    MemberMerger(MemberRepository repository, DBHelper helper, long baseVersion, long syncVersion, List members) {
        this.repository = repository;
        this.helper = helper;
        this.baseVersion = baseVersion;
        this.syncVersion = syncVersion;
        this.members = members;
    }

    @Override
    public Object call() throws Exception {
        return mergeMemberRecords();
    }

    public Boolean mergeMemberRecords() throws Exception {
        com.j256.ormlite.dao.Dao<Member, String> memberDao = helper.getMemberDao();
        com.j256.ormlite.stmt.UpdateBuilder<Member, String> updater = memberDao.updateBuilder();
        updater.updateColumnValue("iversion", baseVersion + 1);
        // This runs before the loop so the new version never touches incoming rows; with
        // syncVersion 4 and baseVersion 9, local versions 5 and 6 both become 10.
        updater.where().gt("iversion", syncVersion);
        updater.update();

        for (Member member : (List<Member>) members) {
            member.restoreForeignId();
            Member tmpMember = memberDao.queryForId(member.getMemberId());
            // A local operation type 2 blocks any change, and an incoming 2 always overwrites.
            // Otherwise a strictly higher incoming version is needed, so local 3 against incoming
            // 3 stays as it is.
            if (tmpMember == null) {
                memberDao.create(member);
            } else if (tmpMember.getOperationType() == 2) {
                // No operation.
            } else if (member.getOperationType() == 2) {
                memberDao.update(member);
            } else if (tmpMember.getVersion() < member.getVersion()) {
                memberDao.update(member);
            }
        }

        repository.logger.info("mergeMember check OperationType of add success");

        return true;
    }
}
