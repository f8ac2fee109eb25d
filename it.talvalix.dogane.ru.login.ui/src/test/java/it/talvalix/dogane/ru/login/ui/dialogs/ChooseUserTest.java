/*
 * Exercises the static workspace checks of ChooseUser on fresh temporary directories, reading each
 * outcome as null or as the Messages string the check returns.
 */
package it.talvalix.dogane.ru.login.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.talvalix.dogane.ru.login.ui.properties.Messages;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** I controlli del workspace che ChooseUser fa prima del login */
public class ChooseUserTest {

    @Test
    public void controlliDelWorkspace() throws Exception {
        File cartella = Files.createTempDirectory("ws").toFile();
        File segno = new File(cartella, ChooseUser.WS_IDENTIFIER);
        // A new directory without the WS_IDENTIFIER file yields ChooseUser_31 when the last
        // argument is false.
        assertEquals(Messages.ChooseUser_31, ChooseUser.checkWorkspaceDirectory(null, cartella.getPath(), false, false));
        // With the last argument true, the same directory gives null and the marker file appears.
        // The later call with false then passes because the marker now exists.
        assertNull(ChooseUser.checkWorkspaceDirectory(null, cartella.getPath(), false, true));
        assertTrue(segno.isFile());
        assertNull(ChooseUser.checkWorkspaceDirectory(null, cartella.getPath(), false, false));
        // A path that is the marker file itself, not a directory, yields ChooseUser_28. A missing
        // subfolder yields ChooseUser_27 even with the last argument true.
        assertEquals(Messages.ChooseUser_28, ChooseUser.checkWorkspaceDirectory(null, segno.getPath(), false, true));
        assertEquals(Messages.ChooseUser_27, ChooseUser.checkWorkspaceDirectory(null, cartella + "/manca", false, true));
    }

    @Test
    public void radiceDelWorkspace() throws Exception {
        File cartella = Files.createTempDirectory("ws").toFile();
        // A root that does not exist gives false and is not created. An existing directory gives
        // true and receives the marker file.
        assertFalse(ChooseUser.checkAndCreateWorkspaceRoot(cartella + "/manca"));
        assertTrue(ChooseUser.checkAndCreateWorkspaceRoot(cartella.getPath()));
        assertTrue(new File(cartella, ChooseUser.WS_IDENTIFIER).isFile());
    }
}
