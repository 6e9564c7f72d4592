/*
 * Lazily builds one Spring context from a classpath XML file and serves beans from it by name.
 * getInstance is synchronized, so only the first caller creates the instance and its filename is
 * the one loaded; later calls return that same instance whatever filename they pass.
 */
package com.belnerel.framework.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ApplicationContextSingleton {
    private ApplicationContext ctx = null;

    // 这就是那个singleton的instance
    private static ApplicationContextSingleton acs = null;

    private static final Log logger = LogFactory.getLog(ApplicationContextSingleton.class);

    private ApplicationContextSingleton(String filename) {
        // 这里初始化
        init(filename);
    }

    /**
     * @Description: 返回一个ApplicationContextSingleton的实例
     * @return ApplicationContextSingleton的唯一实例。
     */
    public static synchronized ApplicationContextSingleton getInstance(String filename) {
        if (acs == null) {
            logger.debug("acs有直，哈哈后");
            acs = new ApplicationContextSingleton(filename);
        }
        logger.debug("the ApplicationContext is " + acs);
        return acs;
    }

    private void init(String filename) {
        // 初始化
        logger.debug("@@@@@@@@@@@@@初始化了" + ctx + ";;;;");
        // The context loads and refreshes here in the constructor, so bean definition errors
        // surface on the first getInstance call rather than on getBean.
        ctx = new ClassPathXmlApplicationContext(filename);
    }

    /**
     * @Description: 根据在spring的配置文件中bean的名字来返回一个bean的实例
     * @param beanName spring的配置文件中bean的名字
     * @return 返回一个bean的实例
     */
    public Object getBean(String beanName) {
        return ctx.getBean(beanName);
    }
}
