/*
 * Keeps a static, shared registry of sound files stored as "<id>.s" in the app's files directory,
 * and a versioned list of sound play rules. Each list is persisted as XML: Sounds.dat holds only
 * sound ids, and SoundPlayRules.dat holds the version and the rules. loadSound rebuilds the sound
 * list, keeping ids whose file yields a non-empty hash, then deletes any ".s" file not in the
 * list. checkSoundsList reconciles against a server list. It drops local sounds the server omits
 * and asks Network for those whose id or hash differ. A positive id posted to the handler then
 * records that file and rewrites Sounds.dat.
 */
package ru.zenrenix.www;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

/**
 * All state and behaviour is static; an instance carries no data of its own.
 */
public class SoundStorage {

  /**
   * One locally stored sound; hash is computed from the file's contents, and isSaved is true only
   * when that hash is non-empty.
   */
  public static class Sound {

    public int id;
    public String hash = "";
    boolean isSaved = false;
  }

  /**
   * A play rule whose exec bytes are stored on disk as a hex string, two characters per byte.
   */
  public static class SoundPlayRule {

    public int id;
    public String name = "";
    public byte[] exec;
  }

  /**
   * Stays -1 until setSoundPlayRuleList sets it or loadSoundPlayRule finds a Version element; an
   * unparsable "v" attribute loads as 0.
   */
  private static int versionSoundPlayRule = -1;
  private static ArrayList<Sound> soundList = new ArrayList<>();
  private static ArrayList<SoundPlayRule> soundPlayRuleList = new ArrayList<>();

  /**
   * The no-argument Handler binds to the Looper of the thread that first loads this class, so
   * addAndSaveSounds runs on that thread; msg.what carries the sound id, and zero or negative
   * values are ignored.
   */
  private static Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if ((msg != null) && (msg.what > 0)) {
        addAndSaveSounds(msg.what);
      }
    }
  };

  /**
   * Cached by getPath on first use; Core must already hold the application by then.
   */
  private static String path = null;

  public SoundStorage() {
  }

  /**
   * Linear search returning the first match, or null when no sound has this id.
   */
  private static Sound getSoundById(int id) {
    for (Sound _sound : soundList) {
      if (_sound.id == id) {
        return _sound;
      }
    }
    return null;
  }

  public static Handler getHandler() {
    return handler;
  }

  public static int getVersionSoundPlayRule() {
    return versionSoundPlayRule;
  }

  /**
   * Copies the references into the existing list rather than keeping the caller's list, then
   * persists version and rules together.
   */
  public static void setSoundPlayRuleList(int version, ArrayList<SoundPlayRule> newSoundPlayRuleList) {
    soundPlayRuleList.clear();
    versionSoundPlayRule = version;
    for (SoundPlayRule _rule : newSoundPlayRuleList) {
      soundPlayRuleList.add(_rule);
    }
    saveSoundPlayRule();
  }

  /**
   * Returns null when no rule has this id; with duplicate ids the first one loaded wins.
   */
  public static SoundPlayRule getSoundPlayRuleById(int id) {
    for (SoundPlayRule _rule : soundPlayRuleList) {
      if (_rule.id == id) {
        return _rule;
      }
    }
    return null;
  }

  /**
   * The trailing slash lets callers append "<id>.s" directly; this is the same directory that
   * Context.deleteFile works in.
   */
  private static String getPath() {
    if (path == null) {
      path = Core.getApplication().getApplicationInfo().dataDir + "/files/";
    }
    return path;
  }

  /**
   * Deletes every ".s" file whose name matches no listed id, compared case-insensitively; any
   * exception is logged and the scan stops.
   */
  private static void checkFileInSDCard() {
    try {
      FilenameFilter fileNameFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String name) {
          // Requiring the dot past index 0 rejects names without an extension and names starting
          // with a dot; "12.s" gives ".s" and passes, "12.snd" gives ".snd" and fails.
          if (name.lastIndexOf('.') > 0) {
            // get last index for '.' char
            int lastIndex = name.lastIndexOf('.');
            // get extension
            String str = name.substring(lastIndex);
            // match path name extension
            if (str.equals(".s")) {
              return true;
            }
          }
          return false;
        }
      };

      File f = new File(getPath());
      File[] files = f.listFiles(fileNameFilter);

      for (File tmpFile : files) {
        boolean isSoundInList = false;
        for (Sound _sound : soundList) {
          if (tmpFile.getName().equalsIgnoreCase(String.valueOf(_sound.id) + ".s")) {
            isSoundInList = true;
            break;
          }
        }

        if (!isSoundInList) {
          Core.getApplication().deleteFile(tmpFile.getName());
        }
      }
    } catch (Exception _e) {
      Logger.error(_e);
    }
  }

  /**
   * The file name is built from the entry's id, so the file must be deleted before the entry is
   * removed.
   */
  private static void deleteSoundFile(int index) {
    Core.getApplication().deleteFile(String.valueOf(soundList.get(index).id) + ".s");
    soundList.remove(index);
  }

  /**
   * An existing entry is refreshed and saved even when its file now yields no hash, so it stays
   * listed with isSaved false; a new entry is added only when its hash is non-empty.
   */
  private static void addAndSaveSounds(int id) {
    Sound _foundedSound = getSoundById(id);

    if (_foundedSound != null) {
      _foundedSound.hash = Utils.getSoundHash(getPath() + String.valueOf(id) + ".s");
      _foundedSound.isSaved = !_foundedSound.hash.equals("");

      // сохраняем
      saveSound();
    } else {
      Sound _newSound = new Sound();
      _newSound.id = id;
      _newSound.hash = Utils.getSoundHash(getPath() + String.valueOf(id) + ".s");
      _newSound.isSaved = !_newSound.hash.equals("");

      if (_newSound.isSaved) {
        soundList.add(_newSound);
        // сохраняем
        saveSound();
      }
    }
  }

  /**
   * Mutates the caller's list. Example: local {1, 2 hash "a"}, server {2 hash "a", 3 hash "b"}.
   * The first pass deletes sound 1, the second drops 2 from the server list, and only [3] is
   * requested.
   */
  public static void checkSoundsList(ArrayList<Sound> _serverSoundsList) {
    for (int i = 0; i < soundList.size(); i++) {
      boolean isFound = false;
      for (int j = 0; j < _serverSoundsList.size(); j++) {
        if (soundList.get(i).id == _serverSoundsList.get(j).id) {
          isFound = true;
          break;
        }
      }
      if (!isFound) {
        deleteSoundFile(i);
        // Removal shifts later indexes, so the scan restarts; the loop increment turns -1 into 0.
        i = -1; // чтобы пройтись сначала
      }
    }

    for (int j = 0; j < _serverSoundsList.size(); j++) {
      boolean isEqual = false;
      for (int i = 0; i < soundList.size(); i++) {
        if ((soundList.get(i).id == _serverSoundsList.get(j).id)
            && (soundList.get(i).hash.equalsIgnoreCase(_serverSoundsList.get(j).hash))) {
          isEqual = true;
          break;
        }
      }
      if (isEqual) {
        _serverSoundsList.remove(j);
        // Same restart after removal, so no server entry is skipped when indexes shift.
        j = -1; // чтобы пройтись сначала
      }
    }

    // No request is sent when every server sound already matches locally.
    if (_serverSoundsList.size() > 0) {
      Network.getInstance().sendReqSounds(_serverSoundsList);
    }
  }

  static void loadSound() {
    if (soundList == null) {
      soundList = new ArrayList<Sound>();
    }

    try {
      Document doc = Utils.loadDatFile(Core.getApplication(), "Sounds.dat");
      if (doc != null) {
        NodeList nodeList = doc.getElementsByTagName("Sounds");
        if (nodeList.getLength() > 0) {
          // The list is cleared only when a Sounds element exists; otherwise whatever it held
          // before is kept.
          soundList.clear();

          nodeList = ((Element) nodeList.item(0)).getElementsByTagName("Sound");
          for (int i = 0; i < nodeList.getLength(); i++) {
            final Element _currentElement = (Element) nodeList.item(i);

            final Sound _newSound = new Sound();
            // A missing or non-numeric id becomes -1; the entry is still kept only if "-1.s"
            // yields a non-empty hash.
            _newSound.id = Utils.str2Int(_currentElement.getAttribute("id"), -1);
            _newSound.hash = Utils.getSoundHash(getPath() + String.valueOf(_newSound.id) + ".s");
            _newSound.isSaved = !_newSound.hash.equals("");
            if (_newSound.isSaved) {
              soundList.add(_newSound);
            }
          }

          // Rewrites Sounds.dat when some entries were dropped, so the file lists only ids with
          // readable files.
          if (nodeList.getLength() != soundList.size()) {
            saveSound();
          }
        }
      }
      // Runs even when no document was loaded, using whatever the list holds at that point; an
      // empty list deletes every ".s" file.
      checkFileInSDCard();
    } catch (FileNotFoundException _e) {
    } catch (Exception _e) {
      Logger.error(_e);
    }
  }

  /**
   * Only ids are written; hashes are recomputed from the files on every load.
   */
  private static void saveSound() {
    try {
      StringBuilder builder = new StringBuilder();
      builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      builder.append("<TMDriverAndroid>");

      builder.append("<Sounds>");
      for (Sound _currentSound : soundList) {
        builder.append("<Sound ");
        builder.append("id=\"").append(_currentSound.id).append("\" ");
        builder.append("/>");
      }
      builder.append("</Sounds>");

      builder.append("</TMDriverAndroid>");

      Utils.saveDatFile(Core.getApplication(), "Sounds.dat", builder);
    } catch (Exception _e) {
      Logger.error(_e);
    }
  }

  static void loadSoundPlayRule() {
    if (soundPlayRuleList == null) {
      soundPlayRuleList = new ArrayList<SoundPlayRule>();
    }

    try {
      Document doc = Utils.loadDatFile(Core.getApplication(), "SoundPlayRules.dat");
      if (doc != null) {
        NodeList nodeListVersion = doc.getElementsByTagName("Version");
        if (nodeListVersion.getLength() > 0) {
          final Element _currentElement = (Element) nodeListVersion.item(0);
          versionSoundPlayRule = Utils.str2Int(_currentElement.getAttribute("v"), 0);
        }

        NodeList nodeList = doc.getElementsByTagName("SoundPlayRules");
        if (nodeList.getLength() > 0) {
          // Rules are replaced only when a SoundPlayRules element exists, independently of whether
          // a Version element was found.
          soundPlayRuleList.clear();

          nodeList = ((Element) nodeList.item(0)).getElementsByTagName("SoundPlayRule");
          for (int i = 0; i < nodeList.getLength(); i++) {
            final Element _currentElement = (Element) nodeList.item(i);

            final SoundPlayRule _soundPlayRule = new SoundPlayRule();
            _soundPlayRule.id = Utils.str2Int(_currentElement.getAttribute("id"), -1);
            _soundPlayRule.name = _currentElement.getAttribute("name");

            String hexExec = "";
            try {
              hexExec = _currentElement.getAttribute("exec");
            } catch (Exception e) {
              Logger.error("loadSoundPlayRule: exec == " + e.toString());
            }

            // An absent attribute gives an empty string and zero bytes; odd lengths drop the last
            // character, so "0A1" decodes to one byte from '0' and 'A'.
            _soundPlayRule.exec = new byte[hexExec.length() / 2];
            for (int j = 0; j < _soundPlayRule.exec.length; j++) {
              _soundPlayRule.exec[j] = Utils.hexChars2Byte(hexExec.charAt(j * 2), hexExec.charAt(j * 2 + 1));
            }

            soundPlayRuleList.add(_soundPlayRule);
          }
        }
      }
    } catch (FileNotFoundException _e) {
    } catch (Exception _e) {
      Logger.error(_e);
    }
  }

  private static void saveSoundPlayRule() {
    try {
      StringBuilder builder = new StringBuilder();
      builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      builder.append("<TMDriverAndroid>");

      builder.append("<Version v=\"").append(versionSoundPlayRule).append("\" />");

      builder.append("<SoundPlayRules>");
      for (SoundPlayRule _currentSoundPlayRule : soundPlayRuleList) {
        builder.append("<SoundPlayRule ");
        builder.append("id=\"").append(_currentSoundPlayRule.id).append("\" ");
        builder.append("name=\"").append(Utils.textToXml(_currentSoundPlayRule.name)).append("\" ");
        // exec is written via exec2String and read back by hex decoding, so the two formats must
        // stay matched.
        builder.append("exec=\"").append(Utils.exec2String(_currentSoundPlayRule.exec)).append("\" ");
        builder.append("/>");
      }
      builder.append("</SoundPlayRules>");

      builder.append("</TMDriverAndroid>");

      Utils.saveDatFile(Core.getApplication(), "SoundPlayRules.dat", builder);
    } catch (Exception _e) {
      Logger.error(_e);
    }
  }
}
