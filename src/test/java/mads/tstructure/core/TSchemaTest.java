/*
 * Checks the rules of the schema model. These cover the inheritance of attributes through is-a
 * links, the refusal of cyclic, repeated or mixed-kind is-a links, and the refusal of names
 * already in use. They also cover the cascade that follows when a type is deleted. Each test
 * builds its own types in the University schema held in a field, and JUnit 4 makes a new test
 * instance, and so a new schema, for each test method.
 */
package mads.tstructure.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * The rules of the schema model that opening, browsing and copying a schema rest on.
 */
public class TSchemaTest {

    private final TSchema schema = new TSchema("University");

    @Test
    public void subtypeInheritsAttributesUntilTheyAreDeleted() throws Exception {
        TObjectType person = new TObjectType("Person", schema);
        TObjectType student = new TObjectType("Student", schema);
        TAttribute name = new TAttribute("name", person);
        // The is-a link gives Student its own attribute named name, a separate object from
        // Person's, whose first definition has redeclaration kind PLAIN.
        student.addIsa(person);

        TAttribute copy = (TAttribute) student.getAttributes().searchByName("name");
        assertTrue(copy != null && copy != name);
        assertEquals(TProperty.PLAIN, ((TAttributeDefinition) copy.getDefinitions().getFirst()).getRedeclarationKind());
        // The inherited copy cannot be deleted from Student. Deleting the original in Person
        // removes the copy from Student as well.
        try {
            copy.delete();
            fail("an inherited attribute is deleted in its supertype only");
        } catch (InvalidDeleteException expected) {
        }
        name.delete();
        assertNull(student.getAttributes().searchByName("name"));
    }

    @Test
    public void isaLinksRefuseCyclesAndMixedKinds() throws Exception {
        TObjectType person = new TObjectType("Person", schema);
        TObjectType student = new TObjectType("Student", schema);
        TRelationshipType attends = new TRelationshipType("Attends", schema);
        student.addIsa(person);
        // Each of these links must throw IsaDefException. Person is-a Student would close a cycle,
        // Attends is-a Person links a relationship type to an object type, and Student is-a Person
        // repeats the existing link.
        for (TType[] link : new TType[][] { { person, student }, { attends, person }, { student, person } }) {
            try {
                link[0].addIsa(link[1]);
                fail(link[0].getName() + " is-a " + link[1].getName());
            } catch (IsaDefException expected) {
            }
        }
    }

    @Test
    public void namesInUseAreRefused() throws Exception {
        TObjectType person = new TObjectType("Person", schema);
        new TAttribute("name", person);
        new TDomainStructured("Address", schema);
        // Each lambda reuses a name already taken at its own level: an object type in the schema,
        // an attribute in Person, and a structured domain in the schema.
        Runnable[] again = {
            () -> { try { new TObjectType("Person", schema); fail(); } catch (InvalidNameException e) { } },
            () -> { try { new TAttribute("name", person); fail(); } catch (InvalidNameException e) { } },
            () -> { try { new TDomainStructured("Address", schema); fail(); } catch (InvalidNameException e) { } },
        };
        // A name that is accepted makes fail throw out of run, which ends the loop and fails the
        // test.
        for (Runnable r : again)
            r.run();
    }

    @Test
    public void deletingATypeTakesItsRolesAndLinksAlong() throws Exception {
        TObjectType person = new TObjectType("Person", schema);
        TObjectType student = new TObjectType("Student", schema);
        TObjectType course = new TObjectType("Course", schema);
        TRelationshipType attends = new TRelationshipType("Attends", schema);
        attends.addRole("attendee", student);
        attends.addRole("attended", course);
        student.addIsa(person);

        // Deleting Student removes it from the schema, drops the attendee role so that Attends
        // keeps one role, and clears Person's subtypes. Course still holds its one role.
        student.delete();
        assertFalse(schema.getObjects().contains(student));
        assertEquals(1, attends.getRoles().size());
        assertTrue(person.getSubTypes().isEmpty());
        assertTrue(course.getRoles().size() == 1);
    }
}
