package console.mw.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import console.mw.monitor.log4j.Log4jMonitorListener;
import console.mw.monitor.model.DebugInfo;
import console.mw.monitor.model.MonitorComponent;
import console.mw.monitor.model.MonitorEvent;
import console.mw.monitor.model.MonitorLevel;
import console.mw.monitor.pagerduty.PagerdutyMonitorListener;
import console.mw.monitor.slack.SlackMonitorListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.SlackStandIn;

/**
 * The listeners as a monitor calls them: accept, then onEvent.
 */
public class MonitorListenersTest {

	private final List<LoggingEvent> logged = new ArrayList<>();
	/**
	 * Records every event that reaches the root logger, unformatted, so tests can check levels and
	 * rendered messages. requiresLayout is false because append never formats.
	 */
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			logged.add(event);
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}

		@Override
		public void close() {
		}
	};
	private SlackStandIn slack;

	@Before
	public void start() throws Exception {
		Logger.getRootLogger().addAppender(appender);
		// ALL lets the DEBUG-level event through; at a higher root level the log4j test would
		// collect fewer than five events.
		Logger.getRootLogger().setLevel(Level.ALL);
		slack = new SlackStandIn(0);
	}

	@After
	public void stop() {
		Logger.getRootLogger().removeAppender(appender);
		slack.stop();
	}

	private static MonitorEvent event(MonitorLevel level, Object data) {
		MonitorEvent event = new MonitorEvent();
		event.setId("42");
		event.setName("portDown");
		event.setLevel(level);
		event.setComponent(MonitorComponent.port);
		event.setData(data);
		return event;
	}

	private static void send(MonitorListener listener, MonitorEvent event) {
		if (listener.accept(event, null)) {
			listener.onEvent(event, null, new DebugInfo());
		}
	}

	@Test
	public void log4jLogsEachLevelAtItsLog4jLevel() {
		MonitorListener listener = new Log4jMonitorListener();
		for (MonitorLevel level : MonitorLevel.values()) {
			send(listener, event(level, "data"));
		}
		List<Level> levels = new ArrayList<>();
		for (LoggingEvent event : logged) {
			levels.add(event.getLevel());
		}
		// The expected list follows MonitorLevel.values() order, one entry per level. The listener
		// must therefore log exactly one line per event and nothing else.
		assertEquals(List.of(Level.INFO, Level.DEBUG, Level.WARN, Level.ERROR, Level.FATAL), levels);
	}

	@Test
	public void slackTakesOnlyWarningsAndErrors() throws Exception {
		MonitorListener listener = new SlackMonitorListener(new URL(slack.getUrl()), "#alerts", "monitor");
		for (MonitorLevel level : MonitorLevel.values()) {
			// The level's name is the assertion message, so a failure names the level whose
			// acceptance is wrong.
			assertEquals(level.toString(), level == MonitorLevel.WARNING || level == MonitorLevel.ERROR,
					listener.accept(event(level, "data"), null));
		}
	}

	@Test
	public void slackPostsMapDataAsOneAttachmentAKeyAndOtherDataAsOne() throws Exception {
		MonitorListener listener = new SlackMonitorListener(new URL(slack.getUrl()), "#alerts", "monitor");
		// LinkedHashMap keeps insertion order, which the expected attachments array follows. The
		// characters &, + and % check that the text reaches Slack unaltered.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("host", "mw-1 & mw+2 at 97%");
		map.put("ports", List.of(7, 9));
		send(listener, event(MonitorLevel.WARNING, map));
		send(listener, event(MonitorLevel.ERROR, List.of("port-7")));

		List<JsonObject> messages = slack.getMessages();
		assertEquals(2, messages.size());
		// Non-string values arrive as JSON text, e.g. List.of(7, 9) as "[7,9]". Gson's lenient
		// parse accepts the single-quoted expected JSON.
		assertEquals(JsonParser.parseString("{'channel': '#alerts', 'username': 'monitor', 'text': '[WARNING]portDown',"
				+ "'attachments': [{'title': 'host', 'text': 'mw-1 & mw+2 at 97%'}, {'title': 'ports', 'text': '[7,9]'}]}"), messages.get(0));
		assertEquals(JsonParser.parseString("{'channel': '#alerts', 'username': 'monitor', 'text': '[ERROR]portDown',"
				+ "'attachments': [{'title': 'portId:42', 'text': '[\"port-7\"]'}]}"), messages.get(1));
	}

	@Test
	public void slackLogsAFailedPostWithoutThrowing() throws Exception {
		MonitorListener listener = new SlackMonitorListener(new URL(slack.getUrl().replace(SlackStandIn.PATH, "/unknown")), "#alerts", "monitor");
		send(listener, event(MonitorLevel.ERROR, "data"));
		assertTrue(slack.getMessages().isEmpty());
		boolean failureLogged = false;
		for (LoggingEvent event : logged) {
			// The |= keeps scanning; one ERROR line containing "statusCode=404", ServiceResponse's
			// text, is enough.
			failureLogged |= event.getLevel() == Level.ERROR && event.getRenderedMessage().contains("statusCode=404");
		}
		assertTrue(failureLogged);
	}

	@Test
	public void pagerdutyAcceptsNoEvent() {
		for (MonitorLevel level : MonitorLevel.values()) {
			assertFalse(new PagerdutyMonitorListener().accept(event(level, "data"), null));
		}
	}
}
