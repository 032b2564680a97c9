/*
 * Development-time entry point that scans the model package directory for ORMLite table classes
 * and writes their field configuration to res/raw/ormlite_config.txt, the resource DBHelper hands
 * to its superclass.
 */
package com.lormevio.accounting.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

/**
 * ORMLite 配置文件生成
 */
public class DBConfigUtil extends OrmLiteConfigUtil {
    /**
     * 此类为生成ormlite_config.txt文件的main方法类，注意：以后每次改动了表结构以后都需要执行此类中的main方法
     * 即：1、右键点击Run 'DBConfigUtil.main()'
     * 2、刷新项目res/raw目录下的ormlite_config.txt文件
     */
    public static void main(String[] args) throws Exception {
        // Both paths are relative, so main must run with the module root as its working directory
        // or the files are looked up elsewhere.
        File configFile = new File("src/main/res/raw/ormlite_config.txt");//配置文件位置
        File dir = new File("src/main/java/com/lormevio/accounting/db/");//搜索表类文件位置
        System.out.println("配置文件位置：" + configFile.getAbsolutePath());
        System.out.println("搜索表类文件位置：" + dir.getAbsolutePath());
        writeConfigFile(configFile, dir);
    }
}
