/*
 * Seeds the accounting database with a fixed catalogue of bill types and fund accounts through
 * ORMLite DAOs taken from a DBHelper. addDefaultData runs both inserts inside one transaction on
 * the helper's connection source, bill types before fund accounts, so a failure in either leaves
 * neither set written. upgradeV3 empties the bill type table and then reuses addBillTypeData to
 * write the same catalogue again. Every row is built from literals; the methods return fixed
 * numbers instead of tallying the results of the individual create calls.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 插入默认数据
 */

public class GenerateDefaultData {
    /**
     * Writes the default bill types first and then the default fund accounts, all inside one
     * callable handed to TransactionManager.callInTransaction with this helper's connection source. The value returned is the sum
     * of the two helpers' return values.
     */
    public static int addDefaultData(DBHelper db) throws SQLException {
        // callInTransaction commits only when call() returns normally; any SQLException thrown by
        // a create inside it rolls back every row written so far and is rethrown to the caller.
        // The anonymous Callable reads the db parameter directly, which Java allows because db is
        // never reassigned.
        return TransactionManager.callInTransaction(db.getConnectionSource(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Accumulates the fixed return values of the two helpers rather than row counts
                // read back from the database.
                int count = 0;
                //添加账单类型
                count += addBillTypeData(db.getBillTypeDao());
                //添加账户类型
                count += addAccountType(db.getFundAccountDao());
                // The Integer is unboxed by addDefaultData's int return type; with the current
                // literals the result is 178 + 8 = 186.
                return count;
            }
        });

    }

    /**
     * 添加账户类型
     */
    static int addAccountType(Dao<FundAccount, String> billTypeDao) throws SQLException {

        // One Date instance is built before the inserts and passed to all nine accounts, so every
        // default account carries the same timestamp.
        Date date = new Date();
        // Arguments in order: string id, display name, optional description (null here), icon key,
        // two null fields, hex colour, and the shared date. The ids run "1" to "9" as strings, so
        // they sort as text.
        billTypeDao.create((new FundAccount("1", "现金", null, "ft_cash",null,null,"#fe8a65", date)));
        billTypeDao.create((new FundAccount("2", "储蓄卡",null, "ft_chuxuka", null,null,"#ffb944",date)));
        billTypeDao.create((new FundAccount("3", "信用卡", null,"ft_creditcard",null, null,"#80e290", date)));
        // The third argument is filled only for some accounts; the rest pass null, so code reading
        // it has to allow a missing description.
        billTypeDao.create((new FundAccount("4", "投资账户", "基金账户、证券账户", "ft_invest",null,null,"#58c8e9", date)));
        billTypeDao.create((new FundAccount("5", "货币基金", "宝宝类", "ft_huobijijin", null,null, "#62b3fd",date)));
        billTypeDao.create((new FundAccount("6", "实物储值卡", "购物卡、公交卡等","ft_shiwuka",null, null,"#fe97b4", date)));
        billTypeDao.create((new FundAccount("7", "网络充值账户","支付宝、9188彩票","ft_wangluochongzhi", null,null,"#8dc4fa", date)));
        billTypeDao.create((new FundAccount("8", "住房公积金",null, "ft_house",null, null,"#aecc50", date)));
        billTypeDao.create((new FundAccount("9", "应收钱款", "借款","ft_yingshouqian", null,null,"#c9a0ff", date)));

        // The result is the literal 8 as written; it is not derived from the create calls above,
        // so adding or removing accounts does not change it unless this line is edited too.
        return 8;
    }


    /**
     * 添加账单类型
     */
    static int addBillTypeData(Dao<BillType, String> db) throws SQLException {
        // The first four rows take 2 as their sixth argument, while every later row takes 1 or 0.
        // Their third argument alternates 0, 1, 0, 1 across ids "1" to "4". The seventh argument
        // starts at 2 here and rises by one on each following row up to 177, so it follows
        // insertion order, not the id.
        db.create((new BillType("1", "余额变更（平账收入）", 0, 1, "bt_pingzhangshouru", 2, 2, 0, null, "#9382ad")));
        db.create((new BillType("2", "余额变更（平账支出）", 1, 1, "bt_pingzhangzhichu", 2, 3, 0, null, "#2b5e7d")));
        db.create((new BillType("3", "转入", 0, 1, "bt_zhuanru", 2, 4, 0, null, "#993f84")));
        db.create((new BillType("4", "转出", 1, 1, "bt_zhuanchu", 2, 5, 0, null, "#4a8984")));

        // From here to id "2017" the third argument is 0 throughout. The ids are inserted out of
        // numeric order ("2018" comes before "2001"), so the seventh argument, not the id, gives
        // the position of each row.
        db.create((new BillType("2018", "赚钱", 0, 1, "bt_zhuanqian", 1, 6, 0, null, "#f25c5c")));

        // Rows "2001" to "2020" together with "2010" and "2011" below keep 1 as the sixth
        // argument, like "2018" above.
        db.create((new BillType("2001", "工资", 0, 1, "bt_wages", 1, 7, 0, null, "#e1861b")));
        db.create((new BillType("2002", "奖金", 0, 1, "bt_bouns", 1, 8, 0, null, "#66b34a")));
        db.create((new BillType("2003", "福利", 0, 1, "bt_fuli", 1, 9, 0, null, "#2bbeb2")));
        db.create((new BillType("2004", "投资收益", 0, 1, "bt_invest", 1, 10, 0, null, "#d44f4f")));
        db.create((new BillType("2005", "收红包", 0, 1, "bt_hongbao", 1, 11, 0, null, "#e15534")));
        db.create((new BillType("2006", "兼职", 0, 1, "bt_jianzhi", 1, 12, 0, null, "#78a543")));
        db.create((new BillType("2007", "生活费", 0, 1, "bt_shenghuofei", 1, 13, 0, null, "#be7330")));
        db.create((new BillType("2008", "报销", 0, 1, "bt_baoxiao", 1, 14, 0, null, "#6691e9")));
        db.create((new BillType("2009", "退款", 0, 1, "bt_tuikuan", 1, 15, 0, null, "#68b58a")));
        db.create((new BillType("2012", "礼金", 0, 1, "bt_gift", 1, 16, 0, null, "#c62f2f")));
        db.create((new BillType("2020", "借入款", 0, 1, "bt_jiechu", 1, 17, 0, null, "#b84848")));

        db.create((new BillType("2010", "公积金", 0, 1, "bt_gongjijin", 1, 18, 0, null, "#eb4a64")));
        db.create((new BillType("2011", "社保金", 0, 1, "bt_shebao", 1, 19, 0, null, "#359dc8")));

        // The sixth argument drops to 0 from this row through "2017"; all other fields keep the
        // same pattern as the rows above.
        db.create((new BillType("2013", "收款", 0, 1, "bt_shouzhai", 0, 20, 0, null, "#63671a")));
        db.create((new BillType("2014", "贷款", 0, 1, "bt_daikuan", 0, 21, 0, null, "#B47100")));

        db.create((new BillType("2015", "营业", 0, 1, "bt_yingye", 0, 22, 0, null, "#00A2F2")));
        db.create((new BillType("2016", "意外收入", 0, 1, "bt_yiwai", 0, 23, 0, null, "#004cb6")));
        db.create((new BillType("2021", "零花钱", 0, 1, "bt_lingyong", 0, 24, 0, null, "#9f5c1b")));
        db.create((new BillType("2022", "租金", 0, 1, "bt_zujin", 0, 25, 0, null, "#b05c5c")));
        db.create((new BillType("2023", "中奖", 0, 1, "bt_zhongjiang", 0, 26, 0, null, "#de4266")));
        db.create((new BillType("2024", "佣金提成", 0, 1, "bt_yongjin", 0, 27, 0, null, "#68B58A")));
        db.create((new BillType("2025", "利息", 0, 1, "bt_interest", 0, 28, 0, null, "#408637")));
        db.create((new BillType("2026", "分红", 0, 1, "bt_fenhong", 0, 29, 0, null, "#ad492b")));
        db.create((new BillType("2017", "其它", 0, 1, "bt_others", 0, 30, 0, null, "#626262")));

        // The 1xxx block uses 1 as its third argument for every row. The sixth argument is 1 up to
        // "1019" and 0 from "1006" onward.
        db.create((new BillType("1042", "花钱", 1, 1, "bt_huaqian", 1, 31, 0, null, "#f26d49")));
        db.create((new BillType("1000", "餐饮", 1, 1, "bt_food", 1, 32, 0, null, "#ee9d29")));

        db.create((new BillType("1002", "交通", 1, 1, "bt_car", 1, 33, 0, null, "#83AA3F")));
        db.create((new BillType("1003", "购物", 1, 1, "bt_shopping", 1, 34, 0, null, "#d56335")));
        // The icon key "bt_hongbao" also appears on id "2005", and other keys such as "bt_gift"
        // and "bt_car" repeat too, so an icon key cannot serve to look up a single bill type.
        db.create((new BillType("1034", "发红包", 1, 1, "bt_hongbao", 1, 35, 0, null, "#d44f4f")));
        db.create((new BillType("1035", "日用品", 1, 1, "bt_riyong", 1, 36, 0, null, "#11a4d4")));
        db.create((new BillType("1036", "买菜", 1, 1, "bt_maicai", 1, 37, 0, null, "#27a26f")));
        db.create((new BillType("1012", "水果", 1, 1, "bt_fruit", 1, 38, 0, null, "#66b34a")));
        db.create((new BillType("1013", "零食", 1, 1, "bt_snack", 1, 39, 0, null, "#d969ba")));
        db.create((new BillType("1037", "护肤美妆", 1, 1, "bt_meizhuang", 1, 40, 0, null, "#de4266")));
        db.create((new BillType("1016", "服饰", 1, 1, "bt_clothes", 1, 41, 0, null, "#ff8b4c")));
        db.create((new BillType("1001", "烟酒茶", 1, 1, "bt_tobacco", 1, 42, 0, null, "#4f8ed5")));
        db.create((new BillType("1021", "育婴", 1, 1, "bt_baby", 1, 43, 0, null, "#d96c4b")));
        db.create((new BillType("1038", "奶粉", 1, 1, "bt_naifen", 1, 44, 0, null, "#b4a81e")));
        db.create((new BillType("1039", "尿布", 1, 1, "bt_niaobu", 1, 45, 0, null, "#958a3c")));
        db.create((new BillType("1004", "娱乐", 1, 1, "bt_entertainment", 1, 46, 0, null, "#647ede")));
        db.create((new BillType("1040", "电影", 1, 1, "bt_dianying", 1, 47, 0, null, "#5f6cb9")));
        db.create((new BillType("1009", "住房", 1, 1, "bt_house", 1, 48, 0, null, "#b05c5c")));
        db.create((new BillType("1010", "水电煤", 1, 1, "bt_water", 1, 49, 0, null, "#a66e16")));
        db.create((new BillType("1007", "话费", 1, 1, "bt_recharge", 1, 50, 0, null, "#465a9b")));
        db.create((new BillType("1020", "家用", 1, 1, "bt_jiayong", 1, 51, 0, null, "#be7330")));
        db.create((new BillType("1005", "投资亏损", 1, 1, "bt_deficit", 1, 52, 0, null, "#408637")));
        db.create((new BillType("1019", "礼金", 1, 1, "bt_gift", 1, 53, 0, null, "#c62f2f")));

        // The sixth argument switches to 0 for the rest of the 1xxx block; the seventh keeps
        // counting up from 54.
        db.create((new BillType("1006", "生活服务", 1, 1, "bt_service", 0, 54, 0, null, "#d13e3e")));
        db.create((new BillType("1011", "食材", 1, 1, "bt_shicai", 0, 55, 0, null, "#f86e3c")));
        db.create((new BillType("1018", "旅行", 1, 1, "bt_tourism", 0, 56, 0, null, "#78a354")));
        db.create((new BillType("1041", "出差", 1, 1, "bt_chuchai", 0, 57, 0, null, "#426ab2")));
        db.create((new BillType("1043", "酒店", 1, 1, "bt_jiudian", 0, 58, 0, null, "#766bc8")));
        db.create((new BillType("1044", "机票", 1, 1, "bt_jipiao", 0, 59, 0, null, "#3c81ce")));
        db.create((new BillType("1045", "生意", 1, 1, "bt_shengyi", 0, 60, 0, null, "#ad492b")));
        db.create((new BillType("1032", "交税", 1, 1, "bt_jiaoshui", 0, 61, 0, null, "#e16b6b")));
        db.create((new BillType("1029", "邮费", 1, 1, "bt_youfei", 0, 62, 0, null, "#6b883c")));
        db.create((new BillType("1015", "家居", 1, 1, "bt_furniture", 0, 63, 0, null, "#2793cb")));
        db.create((new BillType("1028", "数码", 1, 1, "bt_digital", 0, 64, 0, null, "#2c53ab")));
        db.create((new BillType("1046", "电器", 1, 1, "bt_dianqi", 0, 65, 0, null, "#2bbeb2")));
        // Reuses the icon key of "1002" with a different id and a lower-case colour string; colour
        // literals mix upper and lower case hex digits, so any comparison of colours must ignore
        // case.
        db.create((new BillType("1014", "汽车", 1, 1, "bt_car", 0, 66, 0, null, "#83aa3f")));
        db.create((new BillType("1047", "小孩零用", 1, 1, "bt_lingyong", 0, 67, 0, null, "#9f5c1b")));
        db.create((new BillType("1026", "养宠", 1, 1, "bt_pet", 0, 68, 0, null, "#ab9444")));
        db.create((new BillType("1023", "健身", 1, 1, "bt_sport", 0, 69, 0, null, "#07a1c2")));
        db.create((new BillType("1048", "KTV", 1, 1, "bt_ktv", 0, 70, 0, null, "#9c4141")));
        db.create((new BillType("1049", "游园", 1, 1, "bt_youyuan", 0, 71, 0, null, "#6691e9")));
        db.create((new BillType("1008", "医药", 1, 1, "bt_medicine", 0, 72, 0, null, "#f25c5c")));
        db.create((new BillType("1017", "美容美发", 1, 1, "bt_meirong", 0, 73, 0, null, "#fc7f58")));
        db.create((new BillType("1050", "装修", 1, 1, "bt_zhuangxiu", 0, 74, 0, null, "#E1861B")));
        db.create((new BillType("1022", "教育", 1, 1, "bt_education", 0, 75, 0, null, "#278f38")));
        db.create((new BillType("1024", "结婚", 1, 1, "bt_marry", 0, 76, 0, null, "#e15534")));
        db.create((new BillType("1025", "维修", 1, 1, "bt_repair", 0, 77, 0, null, "#478E98")));
        db.create((new BillType("1027", "清洁", 1, 1, "bt_clean", 0, 78, 0, null, "#359dc8")));
        db.create((new BillType("1057", "保姆", 1, 1, "bt_baomu", 0, 79, 0, null, "#b3852b")));
        // Shares the third argument 1 with the rest of this block, unlike ids "1" and "2" at the
        // top, which take 0 and 1 respectively.
        db.create((new BillType("1051", "平账差额", 1, 1, "bt_chae", 0, 80, 0, null, "#917636")));
        db.create((new BillType("1052", "手续费", 1, 1, "bt_shouxufei", 0, 81, 0, null, "#d4ba28")));
        db.create((new BillType("1053", "佣金", 1, 1, "bt_yongjin", 0, 82, 0, null, "#68b58a")));
        db.create((new BillType("1030", "利息", 1, 1, "bt_interest", 0, 83, 0, null, "#408637")));
        db.create((new BillType("1031", "还钱", 1, 1, "bt_huankuan", 0, 84, 0, null, "#7b529b")));
        db.create((new BillType("1056", "借出款", 1, 1, "bt_jiechu", 0, 85, 0, null, "#b84848")));
        db.create((new BillType("1033", "其它", 1, 1, "bt_others", 0, 86, 0, null, "#626262")));

        // The 3xxx rows use the nine-argument constructor: an empty name, no colour argument, 1 as
        // the eighth argument and "root" as the ninth, where the earlier rows pass 0 and null.
        // Their third argument is 1, the same as the 1xxx block.
        db.create((new BillType("3001", "", 1, 1, "bt_chi", 0, 87, 1, "root")));
        db.create((new BillType("3002", "", 1, 1, "bt_car", 0, 88, 1, "root")));
        db.create((new BillType("3003", "", 1, 1, "bt_house", 0, 89, 1, "root")));
        db.create((new BillType("3004", "", 1, 1, "bt_child", 0, 90, 1, "root")));
        db.create((new BillType("3005", "", 1, 1, "bt_ren", 0, 91, 1, "root")));
        db.create((new BillType("3006", "", 1, 1, "bt_xie", 0, 92, 1, "root")));
        db.create((new BillType("3007", "", 1, 1, "bt_gouwu", 0, 93, 1, "root")));
        db.create((new BillType("3008", "", 1, 1, "bt_qiu", 0, 94, 1, "root")));
        db.create((new BillType("3009", "", 1, 1, "bt_chong", 0, 95, 1, "root")));
        db.create((new BillType("3010", "", 1, 1, "bt_qian", 0, 96, 1, "root")));
        db.create((new BillType("3011", "", 1, 1, "bt_feiji", 0, 97, 1, "root")));
        db.create((new BillType("3012", "", 1, 1, "bt_shu", 0, 98, 1, "root")));
        db.create((new BillType("3013", "", 1, 1, "bt_zhaungxiu", 0, 99, 1, "root")));
        db.create((new BillType("3014", "", 1, 1, "bt_money", 0, 100, 1, "root")));
        db.create((new BillType("3015", "", 1, 1, "bt_dian", 0, 101, 1, "root")));
        db.create((new BillType("3016", "", 1, 1, "bt_caizhi", 0, 102, 1, "root")));
        db.create((new BillType("3017", "", 1, 1, "bt_hezi", 0, 103, 1, "root")));
        db.create((new BillType("3018", "", 1, 1, "bt_baozhuang", 0, 104, 1, "root")));
        db.create((new BillType("3019", "", 1, 1, "bt_qianbao", 0, 105, 1, "root")));
        db.create((new BillType("3020", "", 1, 1, "bt_taobao", 0, 106, 1, "root")));
        db.create((new BillType("3021", "", 1, 1, "bt_youxi", 0, 107, 1, "root")));
        db.create((new BillType("3022", "", 1, 1, "bt_wenju", 0, 108, 1, "root")));
        db.create((new BillType("3023", "", 1, 1, "bt_wanju", 0, 109, 1, "root")));
        db.create((new BillType("3024", "", 1, 1, "bt_menpiao", 0, 110, 1, "root")));
        db.create((new BillType("3025", "", 1, 1, "bt_dangao", 0, 111, 1, "root")));
        db.create((new BillType("3026", "", 1, 1, "bt_food", 0, 112, 1, "root")));
        db.create((new BillType("3027", "", 1, 1, "bt_traffic", 0, 113, 1, "root")));
        db.create((new BillType("3028", "", 1, 1, "bt_shopping", 0, 114, 1, "root")));
        db.create((new BillType("3029", "", 1, 1, "bt_snack", 0, 115, 1, "root")));
        db.create((new BillType("3030", "", 1, 1, "bt_meizhuang", 0, 116, 1, "root")));
        db.create((new BillType("3031", "", 1, 1, "bt_riyong", 0, 117, 1, "root")));
        db.create((new BillType("3032", "", 1, 1, "bt_maicai", 0, 118, 1, "root")));
        db.create((new BillType("3033", "", 1, 1, "bt_fruit", 0, 119, 1, "root")));
        // Each 3xxx row differs from its neighbours only in id, icon key and the seventh argument,
        // which rises from 87 at "3001" to 150 at "3064".
        db.create((new BillType("3034", "", 1, 1, "bt_luobo", 0, 120, 1, "root")));
        db.create((new BillType("3035", "", 1, 1, "bt_shui", 0, 121, 1, "root")));
        db.create((new BillType("3036", "", 1, 1, "bt_clothes", 0, 122, 1, "root")));
        db.create((new BillType("3037", "", 1, 1, "bt_entertainment", 0, 123, 1, "root")));
        db.create((new BillType("3038", "", 1, 1, "bt_deficit", 0, 124, 1, "root")));
        db.create((new BillType("3039", "", 1, 1, "bt_recharge", 0, 125, 1, "root")));
        db.create((new BillType("3040", "", 1, 1, "bt_service", 0, 126, 1, "root")));
        db.create((new BillType("3041", "", 1, 1, "bt_shicai", 0, 127, 1, "root")));
        db.create((new BillType("3042", "", 1, 1, "bt_tourism", 0, 128, 1, "root")));
        db.create((new BillType("3043", "", 1, 1, "bt_chuchai", 0, 129, 1, "root")));
        db.create((new BillType("3044", "", 1, 1, "bt_jiudian", 0, 130, 1, "root")));
        db.create((new BillType("3045", "", 1, 1, "bt_meirong", 0, 131, 1, "root")));
        db.create((new BillType("3046", "", 1, 1, "bt_shengyi", 0, 132, 1, "root")));
        db.create((new BillType("3047", "", 1, 1, "bt_jiaoshui", 0, 133, 1, "root")));
        db.create((new BillType("3048", "", 1, 1, "bt_youfei", 0, 134, 1, "root")));
        db.create((new BillType("3049", "", 1, 1, "bt_furniture", 0, 135, 1, "root")));
        db.create((new BillType("3050", "", 1, 1, "bt_clean", 0, 136, 1, "root")));
        db.create((new BillType("3051", "", 1, 1, "bt_sport", 0, 137, 1, "root")));
        db.create((new BillType("3052", "", 1, 1, "bt_ktv", 0, 138, 1, "root")));
        db.create((new BillType("3053", "", 1, 1, "bt_youyuan", 0, 139, 1, "root")));
        db.create((new BillType("3054", "", 1, 1, "bt_medicine", 0, 140, 1, "root")));
        db.create((new BillType("3055", "", 1, 1, "bt_repair", 0, 141, 1, "root")));
        db.create((new BillType("3056", "", 1, 1, "bt_education", 0, 142, 1, "root")));
        db.create((new BillType("3057", "", 1, 1, "bt_marry", 0, 143, 1, "root")));
        db.create((new BillType("3058", "", 1, 1, "bt_baomu", 0, 144, 1, "root")));
        db.create((new BillType("3059", "", 1, 1, "bt_chae", 0, 145, 1, "root")));
        db.create((new BillType("3060", "", 1, 1, "bt_interest", 0, 146, 1, "root")));
        db.create((new BillType("3061", "", 1, 1, "bt_shouxufei", 0, 147, 1, "root")));
        db.create((new BillType("3062", "", 1, 1, "bt_yongjin", 0, 148, 1, "root")));
        db.create((new BillType("3063", "", 1, 1, "bt_huankuan", 0, 149, 1, "root")));
        db.create((new BillType("3064", "", 1, 1, "bt_jiechu", 0, 150, 1, "root")));

        // The 4xxx rows repeat the 3xxx layout but with 0 as the third argument, matching the 2xxx
        // block; their seventh argument runs from 151 to 177.
        db.create((new BillType("4001", "", 0, 1, "bt_yingye", 0, 151, 1, "root")));
        db.create((new BillType("4002", "", 0, 1, "bt_wages", 0, 152, 1, "root")));
        db.create((new BillType("4003", "", 0, 1, "bt_jianzhi", 0, 153, 1, "root")));
        db.create((new BillType("4004", "", 0, 1, "bt_gift", 0, 154, 1, "root")));
        db.create((new BillType("4005", "", 0, 1, "bt_fuli", 0, 155, 1, "root")));
        db.create((new BillType("4006", "", 0, 1, "bt_zujin", 0, 156, 1, "root")));
        db.create((new BillType("4007", "", 0, 1, "bt_daikuan", 0, 157, 1, "root")));
        db.create((new BillType("4008", "", 0, 1, "bt_chaopiao", 0, 158, 1, "root")));
        db.create((new BillType("4009", "", 0, 1, "bt_lixi", 0, 159, 1, "root")));
        db.create((new BillType("4010", "", 0, 1, "bt_fenhong", 0, 160, 1, "root")));
        db.create((new BillType("4011", "", 0, 1, "bt_bouns", 0, 161, 1, "root")));
        db.create((new BillType("4012", "", 0, 1, "bt_invest", 0, 162, 1, "root")));
        db.create((new BillType("4013", "", 0, 1, "bt_shenghuofei", 0, 163, 1, "root")));
        db.create((new BillType("4014", "", 0, 1, "bt_baoxiao", 0, 164, 1, "root")));
        db.create((new BillType("4015", "", 0, 1, "bt_tuikuan", 0, 165, 1, "root")));
        // "bt_gift" was already given to "4004", and "bt_daikuan" appears on both "4007" and
        // "4021"; each id is still distinct, and only the id is the DAO's key type.
        db.create((new BillType("4016", "", 0, 1, "bt_gift", 0, 166, 1, "root")));
        db.create((new BillType("4017", "", 0, 1, "bt_jiechu", 0, 167, 1, "root")));
        db.create((new BillType("4018", "", 0, 1, "bt_shebao", 0, 168, 1, "root")));
        db.create((new BillType("4019", "", 0, 1, "bt_gongjijin", 0, 169, 1, "root")));
        db.create((new BillType("4020", "", 0, 1, "bt_lingyong", 0, 170, 1, "root")));
        db.create((new BillType("4021", "", 0, 1, "bt_daikuan", 0, 171, 1, "root")));
        db.create((new BillType("4022", "", 0, 1, "bt_shouzhai", 0, 172, 1, "root")));
        db.create((new BillType("4023", "", 0, 1, "bt_yiwai", 0, 173, 1, "root")));
        db.create((new BillType("4024", "", 0, 1, "bt_zhongjiang", 0, 174, 1, "root")));
        db.create((new BillType("4025", "", 0, 1, "bt_interest", 0, 175, 1, "root")));
        db.create((new BillType("4026", "", 0, 1, "bt_yongjin", 0, 176, 1, "root")));
        db.create((new BillType("4027", "", 0, 1, "bt_huaqian", 0, 177, 1, "root")));


        // Like addAccountType, this returns a literal that is not computed from the rows above or
        // from the results of create, so adding or removing a row leaves it unchanged unless this
        // number is edited.
        int count = 178;
        return count;
    }

    /**
     * Adds the result of userBillTypeDao.deleteBuilder().delete() to the value returned by re-running the full
     * default bill type list. That call always runs before the defaults are written again.
     */
    public static int upgradeV3(Dao<BillType, String> db) throws SQLException {
        // Starts from zero, then gains the number of deleted rows and the fixed value from
        // addBillTypeData.
        int count = 0;
        // Only an alias of the parameter; both names refer to the same DAO.
        Dao<BillType, String> userBillTypeDao = db;
        // A DeleteBuilder with no where clause deletes every row in the bill type table, including
        // rows that did not come from the defaults, and returns how many rows were removed. It has
        // to run first, or the re-inserted ids would meet the existing ones.
        count += userBillTypeDao.deleteBuilder().delete();

        // Nothing in this method opens a transaction, so if a create fails partway, the delete and
        // the rows inserted before the failure stay in place unless the caller has wrapped the
        // call in one.
        count += addBillTypeData(db);

        // Example: a table holding 180 rows gives 180 from the delete plus the literal 178 from
        // addBillTypeData, returning 358.
        return count;
    }
}
