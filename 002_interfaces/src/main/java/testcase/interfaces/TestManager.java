/*
 * Declares a contract for listing First and Second entities, finding each by an Integer id,
 * creating them from strings, and running makeSeconds.
 */
package testcase.interfaces;

import java.util.List;

import testcase.entities.First;
import testcase.entities.Second;

public interface TestManager {

    List<First> getFirsts();
    List<Second> getSeconds();

    First findFirst(Integer id);
    Second findSecond(Integer id);

    Integer createFirst(String data);
    Integer createSecond(String name, String data);

    void makeSeconds();
}
