/*
 * On subscribe, emits one ChargeSpec for each date of a DueDatesSpec, in list order, each pairing
 * that date with the spec's config and members, then completes. A spec with an empty date list
 * emits only completion, while a null dates list throws at the loop.
 */
package com.lormevio.accounting.sync;

import rx.Subscriber;

import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.Member;

import java.util.Date;
import java.util.List;

class MemberDateEmitter implements rx.Observable.OnSubscribe {

    final AutoBillGenerator.DueDatesSpec data;

    final DueDatesFunc syncer;

    MemberDateEmitter(DueDatesFunc syncer, AutoBillGenerator.DueDatesSpec data) {
        this.syncer = syncer;
        this.data = data;
    }

    @Override
    public void call(Object o) {
        emitRecords((Subscriber<? super AutoBillGenerator.ChargeSpec>) o);
    }

    public void emitRecords(Subscriber<? super AutoBillGenerator.ChargeSpec> subscriber) {
        AutoConfig config = data.config;
        List<Date> dates = data.dates;
        List<Member> members = data.members;
        for (Date date : dates) {
            subscriber.onNext(new AutoBillGenerator.ChargeSpec(config, date, members));
        }
        subscriber.onCompleted();
    }
}
