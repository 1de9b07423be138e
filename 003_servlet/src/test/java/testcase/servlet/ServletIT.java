/*
 * Integration tests that send HTTP requests to the deployed servlet and check the pages it returns
 * as plain strings. deploy boots the server once before any test and undeploy stops it after all
 * of them; every request goes through get, which builds each URL from PORT and the /testcase/test
 * prefix. Tests that count rows compare a /dump page taken before an action with one taken after
 * it, using firsts and count to parse the pages. findReturnsWhatCreateStored skips HTTP: it looks
 * up the bean through JNDI in this same JVM and calls it by reflection through call.
 */
package testcase.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fish.payara.micro.PayaraMicro;
import fish.payara.micro.PayaraMicroRuntime;

/**
 * Runs the packaged war in Payara Micro, booted in this JVM; the databases keep their rows from
 * test to test, so each test asserts on what its own step adds.
 */
public class ServletIT {

  /**
   * This must equal the port passed to setHttpPort in deploy, because get builds every URL from
   * it.
   */
  private static final int PORT = 8089;

  private static PayaraMicroRuntime server;

  @BeforeClass
  public static void deploy() throws Exception {
    // The war path is relative to the working directory, so the build must package
    // target/testcase.war before these tests run.
    server = PayaraMicro.getInstance().setHttpPort(PORT).setNoCluster(true)
        .addDeploymentFile(new File("target/testcase.war")).bootStrap();
  }

  @AfterClass
  public static void undeploy() throws Exception {
    server.shutdown();
  }

  @Test
  public void pagesWithoutAction() throws Exception {
    assertTrue(get("").contains("Try appending a / to the URL"));
    for (String path : new String[] {"/", "/anything-else"}) {
      String page = get(path);
      assertTrue(page.contains("You need to specify the action"));
      for (String action : new String[] {"init", "run", "local", "dump"}) {
        assertTrue(page.contains("<a href='" + action + "'>"));
      }
    }
  }

  @Test
  public void initAddsFourFirsts() throws Exception {
    List<String> before = firsts(get("/dump"));
    assertTrue(get("/init").contains("Completed successfully"));
    List<String> added = firsts(get("/dump"));
    // Removing each earlier value once leaves only the rows that /init added, so rows kept from
    // earlier tests or runs do not matter.
    for (String data : before) {
      added.remove(data);
    }
    assertEquals(List.of("first entity #1", "first entity #2", "first entity #3",
                         "first entity #4"), added);
  }

  @Test
  public void runMakesASecondForEachFirst() throws Exception {
    assertSecondForEachFirst("/run", "made by makeSeconds #");
  }

  @Test
  public void localMakesASecondForEachFirst() throws Exception {
    assertSecondForEachFirst("/local", "made by TestServlet #");
  }

  @Test
  public void findReturnsWhatCreateStored() throws Exception {
    // The bean and its entities come from the war's class loader, so they are called by name
    Object test = new InitialContext().lookup("java:global/testcase/TestImpl");
    Object first = call(test, "findFirst", call(test, "createFirst", "found by id"));
    assertEquals("found by id", call(first, "getData"));
    Object second = call(test, "findSecond", call(test, "createSecond", "found", "by id"));
    assertEquals("found (by id)", call(second, "getName") + " (" + call(second, "getData") + ")");
    assertNull(call(test, "findFirst", -1));
    assertNull(call(test, "findSecond", -1));
  }

  private static void assertSecondForEachFirst(String action, String name) throws Exception {
    get("/init");
    String before = get("/dump");
    assertTrue(get(action).contains("Completed successfully"));
    String after = get("/dump");
    List<String> firsts = firsts(after);
    // The action must add exactly one Second per First: with 3 matching items before and 8 Firsts,
    // 11 are expected after.
    assertEquals(count(before, "<li>" + name) + firsts.size(), count(after, "<li>" + name));
    for (int i = 0; i < firsts.size(); i++) {
      // The Seconds are numbered from 1 in the order the Firsts appear in the dump.
      assertTrue(after.contains("<li>" + name + (i + 1) + " (" + firsts.get(i) + ")</li>"));
    }
  }

  private static List<String> firsts(String dump) {
    List<String> data = new ArrayList<>();
    // Only the text before the Seconds heading is scanned, so Seconds' list items are never read
    // as Firsts.
    Matcher item = Pattern.compile("<li>(.*)</li>")
        .matcher(dump.substring(0, dump.indexOf("Here are the Seconds")));
    while (item.find()) {
      data.add(item.group(1));
    }
    return data;
  }

  private static int count(String page, String part) {
    // A limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
    // "a<li>x<li>" split on "<li>" gives 3 pieces, so the count is 2.
    return page.split(Pattern.quote(part), -1).length - 1;
  }

  private static Object call(Object target, String method, Object... args) throws Exception {
    // Methods are matched by name only, and the first public method found with that name is
    // invoked with args.
    for (Method m : target.getClass().getMethods()) {
      if (m.getName().equals(method)) {
        return m.invoke(target, args);
      }
    }
    throw new NoSuchMethodException(method);
  }

  private static String get(String path) throws Exception {
    // For an error status, openStream throws, which fails the calling test; try-with-resources
    // closes the stream.
    try (InputStream in = new URL("http://localhost:" + PORT + "/testcase/test" + path).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

}
