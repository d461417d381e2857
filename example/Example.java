/*
 * Walks once through the library's facade: creates a/b under the folder given as the first
 * argument, writes a file there and sets its mode to 640, prints each entry's name, symbolic
 * permissions and size, then deletes the file.
 */
import com.ixretec.FileInfo;
import com.ixretec.FileLists;
import com.ixretec.FileUtils;
import com.ixretec.Permissions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Makes a nested directory in the folder named on the command line, writes and chmods a file
 * there, lists the folder and removes the file.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        FileUtils fileUtils = new FileUtils();
        // orElseThrow ends the run if mkdir returns empty.
        Path dir = fileUtils.mkdir(Paths.get(args[0], "a", "b"), true).orElseThrow();
        Path file = Files.writeString(dir.resolve("hello.txt"), "hello, world\n");
        fileUtils.chmod(file, "640");
        for (FileInfo info : fileUtils.ls(dir)) {
            System.out.println(info.getName() + " " + Permissions.convert(info.getPermissions())
                    + " " + FileLists.humanReadableSize(info.getBytes()));
        }
        System.out.println("removed: " + fileUtils.rm(file));
    }
}
