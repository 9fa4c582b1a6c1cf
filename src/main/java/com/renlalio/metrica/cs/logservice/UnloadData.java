/*
 * Holds the fields of one log row (id, component id, log time, message level, message id and
 * parameters), set once by the constructor and read back through getters only.
 */
package com.renlalio.metrica.cs.logservice;

public class UnloadData {
    private String _id = null;
    private String _componentId = null;
    private int _logTime;
    private int _messageLevel;
    private String _messageId = null;
    /**
     * Typed as Object, so callers must cast the parameter data themselves.
     */
    private Object _params = null;
    
    public UnloadData(
        String id, 
        String componentId, 
        int logTime, 
        int messageLevel, 
        String messageId, 
        Object params
    ) {
        _id = id;
        _componentId = componentId;
        _logTime = logTime;
        _messageLevel = messageLevel;
        _messageId = messageId;
        _params = params;                
    }
    
    public String getId() {
        return _id;
    }
    
    public String getComponentId() {
        return _componentId;
    }
    
    public int getLogTime() {
        return _logTime;
    }
    
    public int getMessageLevel() {
        return _messageLevel;
    }
    
    public String getMessageId() {
        return _messageId;
    }
    
    public Object getParams() {
        return _params;
    }
}
