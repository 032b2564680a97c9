/*
 * Rx function that maps the user's version to an Observable of a row count. The count comes from
 * one insert-select, run at once when the function is called, which gives charges that lack member
 * rows a default one.
 */
package com.lormevio.accounting.query;

import android.content.Context;

import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class MemberChargeInsertFunc implements rx.functions.Func1 {
    ChargeStoreImpl owner;
    Context context;
    User user;

    MemberChargeInsertFunc(ChargeStoreImpl owner, Context context, User user){
        this.owner = owner;
        this.context = context;
        this.user = user;
    }

    @Override
    public Object call(Object o) {
        return insertMemberCharges((Long) o);
    }

    public rx.Observable<Integer> insertMemberCharges(Long version) {
        // The new rows carry version+1, bound as a string, so version 9 stores "10". The write
        // date is the current time as text with milliseconds.
        version++;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        // Each new row gets id cuserid-ichargeid, member id cuserid-0, operation type '0' and the
        // charge's money; for example, user u1 and charge c9 give u1-c9 and u1-0. A charge with
        // any member row is skipped, so repeated runs add nothing.
        try {
            // adds a default member record for every live charge of the user that has none yet
            return rx.Observable.just(DBHelper
                    .getInstance(context)
                    .getUserChargeDao()
                    .executeRaw("insert into bk_member_charge(id, cmemberid, ichargeid, cwritedate, operatortype, imoney, iversion)"
                                    + " select uc.cuserid || '-' || uc.ichargeid, uc.cuserid || '-0', uc.ichargeid, ?, '0', uc.imoney, ? "
                                    + "from bk_user_charge uc "
                                    + "left join bk_member_charge mc on uc.ichargeid = mc.ichargeid "
                                    + "where mc.ichargeid is null and uc.operatortype != 2 "
                                    + " and uc.cuserid = ? "
                            , format.format(new Date()), String.valueOf(version), user.getUserId()));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
