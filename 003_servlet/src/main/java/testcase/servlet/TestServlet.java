/*
 * Serves an HTML page whose action is picked from the request path info and carried out through an
 * injected TestManager bean. doGet maps "/init", "/run", "/local" and "/dump" to mode constants,
 * writes the page head, then either creates four First entities, asks the bean to make Seconds,
 * creates one Second per First from the servlet, or lists all Firsts and Seconds. The injected
 * flag, set only by the PostConstruct callback, gates all bean use; if it stays false the page
 * says injection did not happen. Every page where injection worked ends with relative links to the
 * four actions.
 */
package testcase.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import testcase.entities.First;
import testcase.entities.Second;
import testcase.interfaces.TestManager;

/**
 * <p>Servlet that drives the test case through the injected
 * {@link TestManager}, selecting the action from the path info.</p>
 * 
 * @see TestManager
 */

public class TestServlet extends HttpServlet {

  @EJB
  private TestManager test;
  
  /**
   * Stays false unless the container calls enableTests, so doGet can tell whether test may be used
   * before touching it.
   */
  private boolean injected = false;
  
  @PostConstruct
  public void enableTests() {
    injected = true;
  }
  
  public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
    
    final int NO_ACTION = 0;
    final int INIT = 1;
    final int RUN = 2;
    final int LOCAL = 3;
    final int DUMP = 4;
    
    // Stays NO_ACTION when path info is present but matches none of the four actions, for example
    // "/foo", which falls through to the default case.
    int mode = NO_ACTION;
    
    // Setup the output
    PrintWriter out = res.getWriter();
    res.setContentType("text/html");

    // Work out what to do
    if (req.getPathInfo() == null) {
      // Null path info means the URL stopped at the servlet mapping with no trailing slash; -1
      // selects the hint page instead of the default message.
      mode = -1;
      
    } else if (req.getPathInfo().equals("/init")) {
      mode = INIT;
      
    } else if (req.getPathInfo().equals("/run")) {
      mode = RUN;
      
    } else if (req.getPathInfo().equals("/local")) {
      mode = LOCAL;
      
    } else if (req.getPathInfo().equals("/dump")) {
      mode = DUMP;
      
    }
    
    // ------------------------------------------------------------
    // Start the page

    out.println("<html>");
    out.println("<head>");
    out.println("<title>Test case</title>");
    out.println("</head>");

    out.println("<body>");

    // Process the request
    
    if (injected) {
      switch (mode) {
        case -1: {
          out.println("<h1>You should not be here at all</h1>");
          out.println("<p>Try appending a / to the URL</p>");
          break;
        }
        
        case INIT: {
          out.println("<h1>Setting up entities for test case</h1>");
          test.createFirst("first entity #1");
          test.createFirst("first entity #2");
          test.createFirst("first entity #3");
          test.createFirst("first entity #4");
          out.println("<p>Completed successfully</p>");
          break;
        }
        
        case RUN: {
          out.println("<h1>Running the test case</h1>");
           
          test.makeSeconds();
          
          out.println("<p>Completed successfully</p>");
          break;
        }
        
        case LOCAL: {
          // Create a Second for each First directly from the servlet
          out.println("<h1>Simulating the test case from the servlet</h1>");         
          List<First> firsts = test.getFirsts();
          // Counts from 1 in list order, so three Firsts yield names "made by TestServlet #1"
          // through "#3", each paired with that First's data.
          int i = 0;
          for (First first: firsts) {
            i++;
            test.createSecond("made by TestServlet #" + i, first.getData());
          }
          out.println("<p>Completed successfully</p>");
          break;          
        }
        
        case DUMP: {
          
          out.println("<h1>Outputting all the entities</h1>");
  
          // Display the entries
         
          out.println("<p>Here are the Firsts</p>");
          
          out.println("<ul>");
          List<First> firsts = test.getFirsts();
          for (First first : firsts) {
            out.println("<li>" + first.getData() + "</li>");
          }
          out.println("</ul>");
          
          out.println("<p>Here are the Seconds</p>");
          
          out.println("<ul>");
          List<Second> seconds = test.getSeconds();
          for (Second second : seconds) {
            // Each Second is shown as its name followed by its data in parentheses, written into
            // the HTML as returned.
            out.println("<li>" + second.getName() +
                        " (" + second.getData() + ")</li>");
          }
          out.println("</ul>");
          
          out.println("<p>Completed successfully</p>");
          break;
        }
        
        default: {
          out.println("<h1>You need to specify the action</h1>");
        }
      }
      
      // Provide links
      
      out.println("<p><a href='init'>Setup the entities for the test</a></p>");
      out.println("<p><a href='run'>Run the test</a></p>");
      out.println("<p><a href='local'>Simulate the test</a></p>");
      out.println("<p><a href='dump'>Output the contents of the databases</a></p>");
      
    } else {
      out.println("<p>The container does not seem to be injecting a reference to " +
                  "the EJB</p>");
    }
      
    // ----------------------------------------------------------------
    // Finish the page
    
    out.println("</body>");
    out.println("</html>");

    // Closing the writer ends the response body, so all output for every branch must be written
    // before this point.
    out.close();
  }

  public String getServletInfo() {
    return "A test case servlet";
  }
  
}
