// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.session.WebClientSession;

/**
 * An event of the web client: its type (the name of the method that handles it), the id of its
 * target (control, page, dialog or application), a value, and the answer of the message box it
 * raised when it is fired again after one (-1 before any answer).
 */
public class WebClientEvent {

	private final String type;
	private String targetId;
	private Object value;
	private final SessionContext sessionContext;
	private String additionalEvent;
	private String additionalEventValue;
	private long uniqueId = -1;
	private int messageReturn = -1;
	private String messageReturnId;
	private int row = -1;
	private ControlHandler sourceControl;
	private ComponentInstance sourceComponent;
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public WebClientEvent(String type, String targetId, Object value, SessionContext sessionContext) {
		this.type = type;
		this.targetId = targetId;
		this.value = value;
		this.sessionContext = sessionContext;
	}

	public WebClientEvent(String type, String targetId, Object value, String additionalEvent, SessionContext sessionContext) {
		this(type, targetId, value, sessionContext);
		this.additionalEvent = additionalEvent;
	}

	public WebClientEvent(String type, String targetId, Object value, String additionalEvent, String additionalEventValue,
			long uniqueId, SessionContext sessionContext) {
		this(type, targetId, value, additionalEvent, sessionContext);
		this.additionalEventValue = additionalEventValue;
		this.uniqueId = uniqueId;
	}

	public WebClientEvent(String type, String targetId, Object value, String appQuery, String additionalEvent,
			String additionalEventValue, long uniqueId, SessionContext sessionContext, PageInstance page) {
		this(type, targetId, value, additionalEvent, additionalEventValue, uniqueId, sessionContext);
	}

	public String getType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getValueString() {
		return value == null ? null : value.toString();
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public WebClientSession getWebClientSession() {
		return (WebClientSession) sessionContext;
	}

	public String getAdditionalEvent() {
		return additionalEvent;
	}

	public String getAdditionalEventValue() {
		return additionalEventValue;
	}

	public long getUniqueId() {
		return uniqueId;
	}

	/** The answer to the message box this event raised: -1 before one, else OK 2, CANCEL 4, YES 8, NO 16. */
	public int getMessageReturn() {
		return messageReturn;
	}

	public void setMessageReturn(int messageReturn) {
		this.messageReturn = messageReturn;
	}

	public void setMessageReturnId(String messageReturnId) {
		this.messageReturnId = messageReturnId;
	}

	/** The row of a table the event came from (-1 when none). */
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public ControlHandler getSourceControl() {
		return sourceControl;
	}

	public void setSourceControl(ControlHandler sourceControl) {
		this.sourceControl = sourceControl;
	}

	public ControlInstance getSourceControlInstance() {
		return sourceControl instanceof ControlInstance ? (ControlInstance) sourceControl : null;
	}

	public ComponentInstance getSourceComponentInstance() {
		return sourceComponent;
	}

	public void setSourceComponentInstance(ComponentInstance sourceComponent) {
		this.sourceComponent = sourceComponent;
	}

	/** The parameters the browser sent with the event. */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Map<String, Object> getEventMap() {
		return parameters;
	}

	/** The same event fired again with the answer to its message box. */
	public WebClientEvent answered(int messageReturn) {
		WebClientEvent again = new WebClientEvent(type, targetId, value, additionalEvent, additionalEventValue, uniqueId,
				sessionContext);
		again.messageReturn = messageReturn;
		again.row = row;
		again.sourceControl = sourceControl;
		again.sourceComponent = sourceComponent;
		again.parameters.putAll(parameters);
		return again;
	}

	@Override
	public String toString() {
		return type + (targetId == null ? "" : "@" + targetId) + (value == null ? "" : "=" + value);
	}
}
