/*
 * Static helpers that create, delete, list and test files and directories by path. The
 * int-returning methods return 1 when they created or removed something and 0 when nothing was
 * done. Removal and recursive cleaning assert that the absolute path starts with the study root
 * from StudyRootVFS. Most checks and listings first call touchDir on the directory involved, which
 * sets its modification time to the value it already has. Failures either throw SimTreeException
 * or are reported only through the return value, depending on the method.
 */
package ikr.simtree.base;

import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;

public abstract class FileOPs {
    //-----------------------------------------------------------------------------------------------------------------
    // File system stuff
    //-----------------------------------------------------------------------------------------------------------------
    private static void touchDir(File dir) {
        // Re-sets the modification time of the directory to its current value
        if (dir.isDirectory()) dir.setLastModified(dir.lastModified());
    }

    /**
     * Returns 0 if the directory already exists and 1 if mkdirs created it, parents included;
     * throws if the path exists as a non-directory or creation fails.
     */
    public static final int mkDirs(String newDirName) throws SimTreeException
    {
        File newDir = new File(newDirName);
        if (newDir.exists()) {
            if (newDir.isDirectory()) return 0;
            throw new SimTreeException("mkDir: " + newDirName + " already exists but is not a directory");
        }
        if (!newDir.mkdirs()) throw new SimTreeException("mkDir: Cannot create " + newDirName + ", Protections?");
        return 1;
    }

    /**
     * File.delete only removes empty directories, so a failed delete on a directory that still has
     * entries returns 0 without an exception; only a failed delete on an empty directory throws.
     */
    public static final int rmDir(String dirToRemoveName) throws SimTreeException {
        File dirToRemove = new File(dirToRemoveName);
        assert dirToRemove.getAbsolutePath().startsWith(StudyRootVFS.getStudyRoot());
        if (!dirToRemove.exists()) return 0;
        if (!dirToRemove.delete()) {
            String[] content = listDir(dirToRemove);
            if (content.length != 0) return 0;
            throw new SimTreeException("Cannot delete empty directory (Protections?) " +
                        dirToRemove);
        }
        return 1;
    }
    /**
     * Returns 0 both when the file is absent and when delete fails, so callers cannot tell the two
     * apart and no exception is raised.
     */
    public static final int rmFile(String fileToRemoveName) {
        File fileToRemove = new File(fileToRemoveName);
        assert(fileToRemove.getAbsolutePath().startsWith(StudyRootVFS.getStudyRoot()));
        if (!fileToRemove.exists()) return 0;
        if (!fileToRemove.delete()) return 0;
        return 1;
    }

    /**
     * Works depth-first: regular files are removed, each subdirectory is emptied and then removed,
     * and this directory is removed last when removeTheDir is set. Entries that are neither files
     * nor directories are left in place. If a file cannot be deleted, the enclosing rmDir sees a
     * non-empty directory and returns 0, so that directory stays.
     */
    private static void iCleanDirRecursively(String absDirName, boolean removeTheDir) throws SimTreeException {
        File thisDir = new File(absDirName);
        touchDir(thisDir);
        assert(thisDir.getAbsolutePath().startsWith(StudyRootVFS.getStudyRoot()));
        String[] dirContent = listDir(thisDir);
        for (String entry: dirContent) {
            String thisEntry = thisDir + File.separator + entry;
            File thisFile = new File(thisEntry);
            if (thisFile.isFile()) {
                rmFile(thisEntry);
            }
            else if (thisFile.isDirectory()) {
                iCleanDirRecursively(thisEntry, true);
            }
        }
        if (removeTheDir) rmDir(absDirName);
    }

    /**
     * Empties the directory but keeps the directory itself, since the top call passes removeTheDir
     * as false.
     */
    public static void cleanDirRecursively(String absDirName) throws SimTreeException {
        iCleanDirRecursively(absDirName, false);
    }

    /**
     * File.list returns null when the path is not a readable directory or an I/O error occurs, and
     * that case is turned into an exception, so callers always get an array (possibly of length
     * 0).
     */
    public static String[] listDir(File dirToList) throws SimTreeException {
        assert(dirToList.isDirectory());
        touchDir(dirToList);
        String[] dirContent = dirToList.list();
        if (dirContent == null)
            throw new SimTreeException("Cannot read content of directory " + dirToList.getAbsolutePath() + ", maybe out of resources");
        return dirContent;
    }

    public static String[] listDir(String absDirToListName) throws SimTreeException {
        return listDir(new File(absDirToListName));
    }

    /**
     * Throws for a missing path or a non-directory instead of returning false; returns true only
     * for an existing directory with no entries.
     */
    public static boolean isDirEmpty(String absDirName) throws SimTreeException {
        File dir = new File(absDirName);
        touchDir(dir);
        if (!dir.isDirectory()) throw new SimTreeException("Directory " + dir.getAbsolutePath() + " does not exist");
        if (listDir(dir).length == 0) return true;
        return false;
    }

    public static boolean isDir(String absDirName) {
        return isDir(new File(absDirName));
    }
    public static boolean isDir(File dir) {
        return dir.isDirectory();
    }

    /**
     * Requires a regular file, so a readable directory still gives false.
     */
    public static boolean isFileReadable(File file) {
        if (existsFile(file) && file.canRead()) return true;
        return false;
    }

    public static boolean isFileReadable(String fileName) {
        return isFileReadable(new File(fileName));
    }

    /**
     * Touches the parent directory, when the path has one, before the check; returns false for
     * directories because it tests isFile.
     */
    public static boolean existsFile(File file) {
        File parent = file.getParentFile();
        if (parent != null) touchDir(parent);
        return file.isFile();
    }

    public static boolean existsFile(String fileName) {
        return existsFile(new File(fileName));
    }

    public static String toAbsolutePath (String fileName) {
        return new File(fileName).getAbsolutePath();
    }

}
