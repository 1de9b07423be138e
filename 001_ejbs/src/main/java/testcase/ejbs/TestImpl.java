/*
 * Stateless local bean that reads and writes two entity types through two persistence units, First
 * via "primary" and Second via "secondary". The list methods query every row, the find methods
 * look up by id, the create methods persist a new entity and return its id, and makeSeconds copies
 * each First's data into a new Second.
 */
package testcase.ejbs;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import testcase.entities.First;
import testcase.entities.Second;
import testcase.interfaces.TestManager;

@Stateless
@Local
public class TestImpl implements TestManager {

    @PersistenceContext(unitName="primary")
    private EntityManager firstEM;

    /**
     * Every Second is read and written through this manager, never through firstEM.
     */
    @PersistenceContext(unitName="secondary")
    private EntityManager secondEM;

    public List<First> getFirsts() {

        Query q = firstEM.createQuery("SELECT f FROM First f");

        return q.getResultList();
        
    }

    public List<Second> getSeconds() {

        Query q = secondEM.createQuery("SELECT s FROM Second s");

        return q.getResultList();
        
    }

    public First findFirst(Integer id) {

        // JPA find returns null when no First has this id.
        return firstEM.find(First.class, id);

    }

    public Second findSecond(Integer id) {

        return secondEM.find(Second.class, id);

    }

    public Integer createFirst(String data) {

        First f = new First();
        f.setData(data);
        firstEM.persist(f);
        return f.getId();

    }

    public Integer createSecond(String name, String data) {

        Second s = new Second();
        s.setData(data);
        s.setName(name);
        secondEM.persist(s);
        return s.getId();

    }

    public void makeSeconds() {
        
        List<First> fs = getFirsts();
        List<Second> seconds = getSeconds();
        int i = 0;

        for (First first: fs) {
            Second s = new Second();
            s.setData(first.getData());
            // The pre-increment numbers names from 1, so three Firsts give "#1", "#2" and "#3".
            s.setName("made by makeSeconds #" + ++i);
            secondEM.persist(s);
        }
    }

}
