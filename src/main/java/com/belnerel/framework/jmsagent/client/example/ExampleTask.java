/*
 * Ant task that builds a Spring file-system XML context from configPath, so the beans declared
 * there get created, and that can keep the build from finishing.
 */
package com.belnerel.framework.jmsagent.client.example;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 封装Ant调试.
 * 
 */
public class ExampleTask extends Task {

    /**
     * Spring配置文件路径
     */
    private String configPath;

    private boolean daemon;

    public String getConfigPath() {
        return this.configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public void execute() throws BuildException {
        //将Context类加载器设为本类的类加载器
        Thread.currentThread().setContextClassLoader(ExampleTask.class.getClassLoader());
        // The context is not kept, because building it is enough to create its singletons; classes
        // load through the task's class loader, which was set just above.
        new FileSystemXmlApplicationContext(configPath);
        // With daemon set, execute never returns, because it sleeps in 2-second steps and ignores
        // interrupts.
        if(daemon) {
            while(true) {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public boolean isDaemon() {
        return daemon;
    }

    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }
}
