/*
 * Logs at debug level how many flow members were added, reaching the logger through the parent
 * CheckFlowMemberAction's syncService; a count of zero or less logs nothing.
 */
package com.lormevio.accounting.sync;

class LogMemberCountAction implements rx.functions.Action1<Integer> {

    final CheckFlowMemberAction parentTask;

    LogMemberCountAction(CheckFlowMemberAction parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void call(Integer integer) {
        logMemberCount(integer);
    }

    public void logMemberCount(Integer integer){
        if (integer > 0) {
            parentTask.syncService.logger.debug("添加流水成员数：%d条", integer);
        }
    }
}
