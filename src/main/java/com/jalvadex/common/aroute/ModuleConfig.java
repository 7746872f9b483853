/*
 * Holds one fixed array of fully qualified class names, each naming a module's application-like
 * entry class.
 */
package com.jalvadex.common.aroute;

public class ModuleConfig {
    /**
     * 在此处进行模块aplicationLike注册，用于模块级别配置在装载   以及UI与主工程的跳转
     */
    public static final String[] MODULESLIST =
            {"com.jalvadex.user.UserApplicationLike","com.jalvadex.appar.ApParApplicationLike","com.jalvadex.EyeCloud.AppNewAplicationLike"
            };
}
