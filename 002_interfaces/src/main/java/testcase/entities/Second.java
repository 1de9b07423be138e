/*
 * JPA entity that stores a name and a text value under a generated id; only the provider assigns
 * the id, so it has a getter and no setter.
 */
package testcase.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Second {

    @Id
    @GeneratedValue
    private Integer id;

    private String name;

    private String data;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
