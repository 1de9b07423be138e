/*
 * JPA entity that stores one text value under an id the persistence provider generates; Java code
 * can read the id but not set it.
 */
package testcase.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class First {

    @Id
    @GeneratedValue
    private Integer id;

    private String data;

    public Integer getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
