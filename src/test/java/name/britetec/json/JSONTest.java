/*
 * Drives a JSON instance through bean output, property filters for all classes or for one class,
 * date formats, feature switches, reset, parsing to objects and collections, and reading values by
 * key. JUnit builds a new test object for each test method, so the json field starts fresh each
 * time. Inside a test, though, each setter changes that instance for every later call, so the
 * order of steps matters.
 */
package name.britetec.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class JSONTest {

    public static class Address {
        public String city = "Paris";
        public String zip = "75001";
    }

    public static class User {
        public String name = "Ann";
        public int age = 30;
        public Date time;
        public Address address;
    }

    private final JSON json = new JSON();

    @Test
    public void fromWritesBeanAndNullGivesEmpty() {
        // Fields appear in declaration order and null fields are kept. A null input gives an empty
        // string.
        assertEquals("{\"name\":\"Ann\",\"age\":30,\"time\":null,\"address\":null}", json.from(new User()));
        assertEquals("", json.from(null));
    }

    @Test
    public void filtersForAllClassesAndLastCallWins() {
        User user = new User();
        user.address = new Address();
        // Names ignored without a class apply to every class: age drops from User and zip from the
        // nested Address.
        json.setIgnoreProperties("age", "zip");
        assertEquals("{\"name\":\"Ann\",\"time\":null,\"address\":{\"city\":\"Paris\"}}", json.from(user));
        // This replaces the earlier ignore filter instead of adding to it, so only name is left.
        json.setExposeProperties("name");
        assertEquals("{\"name\":\"Ann\"}", json.from(user));
    }

    @Test
    public void filtersForOneClassInsideAnother() {
        User user = new User();
        user.address = new Address();
        // A filter bound to Address leaves every User field in place.
        json.setExposeProperties(Address.class, "city");
        assertEquals("{\"name\":\"Ann\",\"age\":30,\"time\":null,\"address\":{\"city\":\"Paris\"}}", json.from(user));
        // A later filter on the same class replaces the expose, so only zip is printed.
        json.setIgnoreProperties(Address.class, "city");
        assertEquals("{\"name\":\"Ann\",\"age\":30,\"time\":null,\"address\":{\"zip\":\"75001\"}}", json.from(user));
    }

    @Test
    public void dateFormatWritesAndReadsDates() throws Exception {
        User user = new User();
        user.time = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-06");
        // The same pattern writes the date as text and reads it back to an equal Date.
        String out = json.setDateFormat("yyyy-MM-dd").from(user);
        assertTrue(out, out.contains("\"time\":\"2024-05-06\""));
        assertEquals(user.time, json.to(out, User.class).time);

        user.time = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("06/05/2024 13:45");
        // A SimpleDateFormat can be passed instead of a pattern string.
        out = json.setDateFormat(new SimpleDateFormat("dd/MM/yyyy HH:mm")).from(user);
        assertTrue(out, out.contains("\"time\":\"06/05/2024 13:45\""));
        assertEquals(user.time, json.to(out, User.class).time);
    }

    @Test(expected = IllegalArgumentException.class)
    public void invalidDatePatternThrows() {
        // SimpleDateFormat has no q letter, so the pattern is rejected when it is set.
        json.setDateFormat("yyyy-qq");
    }

    @Test
    public void enableAndDiableFeatures() {
        String unknown = "{\"name\":\"Bo\",\"nick\":\"b\"}";
        // By default the unknown nick property makes parsing fail, and the failure comes back as
        // null.
        assertNull(json.to(unknown, User.class));
        assertEquals("Bo", json.diable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).to(unknown, User.class).name);

        // One enable call takes both serialization and deserialization features.
        json.enable(SerializationFeature.INDENT_OUTPUT, DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        assertTrue(json.from(new User()).contains("\n"));
        assertNull(json.to(unknown, User.class));
        assertFalse(json.diable(SerializationFeature.INDENT_OUTPUT).from(new User()).contains("\n"));
    }

    @Test
    public void resetDropsFiltersDateFormatAndFeatures() {
        User user = new User();
        user.time = new Date(0);
        json.setExposeProperties("name").setDateFormat("yyyy").enable(SerializationFeature.INDENT_OUTPUT)
                .diable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        json.reset();
        // After reset, dates are written as epoch milliseconds (0 here) and every field is back.
        assertEquals("{\"name\":\"Ann\",\"age\":30,\"time\":0,\"address\":null}", json.from(user));
        assertNull(json.to("{\"nick\":\"b\"}", User.class));
    }

    @Test
    public void toObjectOrNull() {
        User user = json.to("{\"name\":\"Bo\",\"age\":7,\"address\":{\"city\":\"Rome\"}}", User.class);
        assertEquals("Bo", user.name);
        assertEquals(7, user.age);
        assertEquals("Rome", user.address.city);
        // Truncated or empty input gives null.
        assertNull(json.to("{\"name\":", User.class));
        assertNull(json.to("", User.class));
    }

    @Test
    public void toCollectionOfElementType() {
        String users = "[{\"name\":\"Bo\"},{\"name\":\"Cy\"}]";
        // The second argument picks the collection type and the third the element type.
        Collection<User> list = json.to(users, List.class, User.class);
        assertTrue(list instanceof List);
        assertEquals("Cy", ((List<User>) list).get(1).name);

        Collection<Integer> set = json.to("[1,2,2]", Set.class, Integer.class);
        // The Set drops the repeated 2.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), set);

        // A null collection type still gives a list.
        assertEquals(Arrays.asList(1L, 2L), json.to("[1,2]", null, Long.class));
        // A malformed array gives an empty list, not null.
        assertEquals(Collections.emptyList(), json.to("[1,", List.class, Integer.class));
    }

    @Test
    public void getNodeGivesValueAsJson() {
        String obj = "{\"a\":\"x\",\"b\":{\"c\":1}}";
        // Values come back as JSON text, so strings keep their quotes. A missing key gives an
        // empty string.
        assertEquals("\"x\"", json.getNode(obj, "a"));
        assertEquals("{\"c\":1}", json.getNode(obj, "b"));
        assertEquals("", json.getNode(obj, "z"));
    }

    @Test
    public void getNodesGathersKeyFromEachElement() {
        // Elements without the key are skipped.
        assertEquals("[1, 3]", json.getNodes("[{\"a\":1},{\"b\":2},{\"a\":3}]", "a"));
        // Input that is not an array gives an empty list.
        assertEquals("[]", json.getNodes("{\"a\":1}", "a"));
        assertEquals("[3]", json.getNodes("[{\"b\":2},{\"a\":3}]", "a"));
        // Only each element's top-level key counts, so the nested a under x is not collected.
        assertEquals("[1]", json.getNodes("[{\"x\":{\"a\":9},\"a\":1}]", "a"));
    }
}
