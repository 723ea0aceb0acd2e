/*
 * Returns the given AgentWeb unchanged and never reads the config argument.
 */
package com.just.agentweb;

public class AgentWebUtils {

    public static AgentWeb passThrough(AgentWeb agentWeb, AgentWebConfig config) {
        return agentWeb;
    }


}
