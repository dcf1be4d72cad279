/*
 * Checks the PHP deployment integration against real files and a local HTTP server. setUp creates
 * a project folder holding index.php and a second folder used as a MOUNT deployment root. It also
 * starts an HttpServer on the loopback address that answers from that root and records the POSIX
 * permissions of each file it finds. Helpers add deployment servers and mappings to projects,
 * whose settings are per-project services, so each test builds its own projects on this fixture.
 * The tests assert on printed results from the forms, the path converter, server import,
 * validation, connection tests, URL checks and the upload filter.
 */
package com.intellij.php.webDeployment;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.php.webDeployment.config.servers.PhpImportPathMappingsDialog;
import com.intellij.php.webDeployment.config.servers.PhpPathMappingsConverter;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;
import com.jetbrains.php.debug.validation.PhpWebServerValidationCache;
import com.jetbrains.php.debug.validation.PhpWebServerValidator;
import com.jetbrains.php.deployment.DeploymentMappingsForm;
import com.jetbrains.php.deployment.RemoteValidationForm;
import com.jetbrains.php.run.remoteDebug.PhpRemoteDebugRunConfiguration;
import com.jetbrains.php.run.webApp.PhpWebAppRunConfiguration;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class PhpDeploymentIntegrationTest {
  /**
   * Both folders live under this rule, so each test starts with fresh, empty folders that are
   * removed afterwards.
   */
  @Rule public TemporaryFolder myTemp = new TemporaryFolder();
  private final PhpDeploymentIntegrationImpl myIntegration = new PhpDeploymentIntegrationImpl();
  /**
   * Files handed to the forms' callbacks, in order; a test reads it either at once or after
   * polling, depending on the form.
   */
  private final List<VirtualFile> myFound = new ArrayList<>();
  /**
   * Permission strings such as rw-r--r-- for every existing file the HTTP server was asked for; an
   * empty list means no request hit a file.
   */
  private final List<String> myServedPermissions = new ArrayList<>();
  private HttpServer myHttp;
  private String myUrl;
  private String myLocal;
  private String myRoot;
  private Project myProject;

  // A project folder with index.php mapped to /site under a MOUNT server's root folder, which a web server on 127.0.0.1 serves.
  @Before
  public void setUp() throws Exception {
    myLocal = myTemp.newFolder("p").getPath();
    myRoot = myTemp.newFolder("w").getPath();
    new File(myLocal, "index.php").createNewFile();
    // Port 0 lets the system pick a free port, which is read back below to build myUrl; backlog 0
    // means the system default.
    myHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    myHttp.createContext("/", exchange -> {
      Path file = Path.of(myRoot, exchange.getRequestURI().getPath());
      boolean exists = Files.isRegularFile(file);
      if (exists) myServedPermissions.add(PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
      // Length -1 sends headers with no body: 200 for an existing regular file, 404 otherwise.
      exchange.sendResponseHeaders(exists ? 200 : 404, -1);
      exchange.close();
    });
    myHttp.start();
    myUrl = "http://127.0.0.1:" + myHttp.getAddress().getPort();
    // The shared project maps the local folder to deploy path /site and web path /site on one
    // MOUNT server at myUrl.
    myProject = project(AccessType.MOUNT, myRoot, "/site");
  }

  @After
  public void tearDown() {
    myHttp.stop(0);
  }

  /**
   * Every project built here has one server at myUrl with the given access type and root and a
   * single mapping of the local folder to /site, differing only in the web path.
   */
  private Project project(AccessType type, String root, String webPath) {
    Project project = new Project("project");
    addServer(project, myUrl, type, root, new DeploymentPathMapping(myLocal, "/site", webPath));
    return project;
  }

  private static WebServerConfig addServer(Project project, String url, AccessType type, String root, DeploymentPathMapping... mappings) {
    // The root goes both to the server and to its file-transfer settings. The server name embeds
    // the URL, and the import test expects that name in its result.
    WebServerConfig server = new WebServerConfig("server " + url, url, root, new FileTransferConfig(type, "localhost", 0, null, root));
    GroupedServersConfigManager.getInstance(project).addServer(server);
    // Mappings are stored under the server's id in the project's publish settings; passing none
    // stores an empty list.
    PublishConfig.getInstance(project).setPathMappings(server.getId(), List.of(mappings));
    return server;
  }

  /**
   * Of four projects only the shared one qualifies. One has no servers, one has detection switched
   * off in its debug settings, and one maps the local folder to /other, which does not hold
   * R/site/index.php.
   */
  @Test
  public void findsOnlyProjectsWhoseMappingsFindTheFile() {
    Project detectionOff = project(AccessType.MOUNT, myRoot, "/");
    PhpProjectDebugConfiguration.getInstance(detectionOff).getState().setDetectPathMappingsFromDeploymentConfigurations(false);
    Project otherMapping = new Project("other");
    addServer(otherMapping, myUrl, AccessType.MOUNT, myRoot, new DeploymentPathMapping(myLocal, "/other", "/"));
    List<Project> projects = List.of(new Project("no servers"), detectionOff, otherMapping, myProject);
    assertEquals(List.of(myProject), myIntegration.findProjectsWithDeploymentMappings(projects, myRoot + "/site/index.php"));
  }

  @Test
  public void detectorFormShowsLocalFileAndMappings() {
    DeploymentMappingsForm form =
      myIntegration.createDeploymentMappingsForm(myRoot + "/site/index.php", List.of(), List.of(myProject), myFound::add);
    assertTrue(form.hasAutoDetectedMappings());
    assertEquals(myLocal + "/index.php", myFound.get(0).getPath());
    // Mappings print as local -> remote: the local folder to R/site.
    assertEquals("[" + myLocal + " -> " + myRoot + "/site]", String.valueOf(form.getPathMappings()));
    Project none = new Project("none");
    // A project with no servers leaves nothing selected, so getPathMappings is null.
    assertNull(myIntegration.createDeploymentMappingsForm("/a.php", List.of(), List.of(none), null).getPathMappings());
  }

  @Test
  public void importerFormMapsUnderTypedDeploymentRoot() throws Exception {
    // The project goes in the first list this time, and the remote path carries a /chroot prefix
    // that no mapping covers until the root field is typed.
    DeploymentMappingsForm form =
      myIntegration.createDeploymentMappingsForm("/chroot" + myRoot + "/site/index.php", List.of(myProject), List.of(), myFound::add);
    assertFalse(form.hasAutoDetectedMappings());
    JTextField root = findTextField(form.getComponent());
    root.setText("/chroot");
    // Polls up to 50 times at 100 ms, about five seconds, because the form reacts to typing after
    // setText returns.
    for (int i = 0; i < 50 && myFound.isEmpty(); i++) Thread.sleep(100);
    assertEquals(myLocal + "/index.php", myFound.get(0).getPath());
    assertEquals("[" + myLocal + " -> /chroot" + myRoot + "/site]", String.valueOf(form.getPathMappings()));
    // Clearing the root must not report another file. After a wait and an empty task on the event
    // thread, which flushes queued updates, the count stays at one and the mapping falls back to
    // R/site.
    root.setText("");
    Thread.sleep(500);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(1, myFound.size());
    assertEquals("[" + myLocal + " -> " + myRoot + "/site]", String.valueOf(form.getPathMappings()));
    form.disposeUI();
  }

  /**
   * Depth-first search for the first JTextField in the component tree, or null if there is none;
   * the test takes that field as the root field.
   */
  private static JTextField findTextField(Container container) {
    for (Component child : container.getComponents()) {
      JTextField field = child instanceof JTextField text ? text : child instanceof Container inner ? findTextField(inner) : null;
      if (field != null) return field;
    }
    return null;
  }

  @Test
  public void converterRules() {
    WebServerConfig noRoot = addServer(myProject, "http://a", AccessType.MOUNT, null, new DeploymentPathMapping(myLocal, "/", "/"));
    // A server with a null root gives no local path, even with a catch-all mapping.
    assertNull(PhpPathMappingsConverter.findLocalPath(new WebServerConfig.RemotePath("/index.php"), noRoot, PublishConfig.getInstance(myProject)));
    // Protocol-based access asks for a leading separator; a root gets one when the remote path has one.
    assertEquals("/a.php", PhpPathMappingsConverter.getPathRemainder("/var/www/a.php", "var/www", true));
    // Without the flag the remainder has no leading separator: /var/www/a.php under /var/www
    // leaves a.php.
    assertEquals("a.php", PhpPathMappingsConverter.getPathRemainder("/var/www/a.php", "/var/www", false));
    WebServerConfig server = addServer(myProject, "http://a", AccessType.MOUNT, "/var/www/", new DeploymentPathMapping(myLocal, "", "/"),
                                       new DeploymentPathMapping("", "/x", "/"), new DeploymentPathMapping(myLocal, "/", "/"));
    assertEquals("[" + myLocal + " -> /var/www]", String.valueOf(PhpPathMappingsConverter.getMappings(myProject, server, "")));
    // A path that equals a mapping's deploy path, such as a single mapped file, maps to its local path.
    WebServerConfig file = addServer(myProject, "http://a", AccessType.MOUNT, "/var/www", new DeploymentPathMapping(myLocal, "/a.php", "/"));
    // Remote /var/www/a.php equals the root plus deploy path /a.php, so nothing is appended to the
    // local path.
    assertEquals(myLocal, PhpPathMappingsConverter.findLocalPath(new WebServerConfig.RemotePath("/var/www/a.php"), file, PublishConfig.getInstance(myProject)));
  }

  @Test
  public void importsPhpServerFromDeploymentServer() {
    // The expected text shows that the first server is imported: its https URL with no port gives
    // port 443, and its single mapping becomes the PHP path mapping.
    Project project = new Project("import");
    addServer(project, "https://localhost", AccessType.MOUNT, myRoot, new DeploymentPathMapping(myLocal, "/site", "/"));
    addServer(project, "http://127.0.0.1:8081", AccessType.MOUNT, myRoot);
    assertEquals("server https://localhost localhost:443, path mappings on [" + myLocal + " -> " + myRoot + "/site]",
                 String.valueOf(new PhpImportPathMappingsDialog(project).createServer()));
    // With no servers there is nothing to import, and the result is null.
    assertNull(new PhpImportPathMappingsDialog(new Project("none")).createServer());
  }

  private RemoteValidationForm validationForm(Project project) {
    return myIntegration.createRemoteValidationForm(project, new JPanel(), new JLabel());
  }

  private PhpWebServerValidator validator(Project project) {
    return validationForm(project).createWebServerValidator(project, new JPanel());
  }

  /**
   * Runs a validator built from a fresh validation form on the local folder and prints its result
   * list.
   */
  private String validate(Project project) {
    return String.valueOf(validator(project).validate(new VirtualFile(myLocal), new JPanel()));
  }

  @Test
  public void validationFormStoresAndRestoresSelectedServer() {
    // A second server's id is restored through reset and then written back by apply after the
    // state was cleared, which shows that the selection survives the round trip.
    WebServerConfig second = addServer(myProject, "http://b", AccessType.MOUNT, myRoot);
    RemoteValidationForm form = validationForm(myProject);
    PhpWebServerValidationCache.State state = new PhpWebServerValidationCache.State();
    state.setDeploymentServerId(second.getId());
    form.reset(myProject, state);
    state.setDeploymentServerId(null);
    form.apply(state);
    assertEquals(second.getId(), state.getDeploymentServerId());
    assertTrue(form.isValid());
    // A project with no servers makes the form invalid.
    assertFalse(validationForm(new Project("none")).isValid());
  }

  @Test
  public void validationUploadsRequestsAndCleansUpScript() throws Exception {
    Path script = Path.of(myRoot, "site", PhpWebServerValidator.SCRIPT_NAME);
    Files.createDirectories(script.getParent());
    // The script is placed beforehand with owner-only permissions, so the served rw-r--r-- shows
    // that validation rewrote it with readable permissions.
    Files.createFile(script, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
    assertEquals("[OK: Requested " + myUrl + "/site: HTTP 200]", validate(myProject));
    assertEquals(List.of("rw-r--r--"), myServedPermissions);
    // Waits up to about five seconds for the script to be removed, since it may still exist when
    // validate returns.
    for (int i = 0; i < 50 && Files.exists(script); i++) Thread.sleep(100);
    assertFalse(Files.exists(script));
  }

  @Test
  public void validationReportsErrors() throws Exception {
    // Web path /missing holds no file, so the server answers 404. The message must name the local
    // folder, the requested URL and the cause.
    String notFound = validate(project(AccessType.MOUNT, myRoot, "/missing"));
    assertTrue(notFound, notFound.contains("'" + myLocal + "'") && notFound.contains(myUrl + "/missing/'") && notFound.contains("Cause: Not Found"));
    Project unmapped = new Project("unmapped");
    // The only mapping covers /elsewhere, not the local folder.
    addServer(unmapped, myUrl, AccessType.MOUNT, myRoot, new DeploymentPathMapping("/elsewhere", "/", "/"));
    assertEquals("[FAILED: Failed to map the deployment folder to a web path]", validate(unmapped));
    assertEquals("[FAILED: Failed to find the deployment settings]", validate(new Project("none")));
    // A plain file named blocked serves as the deployment root. The pattern allows a single
    // failure text with no comma, and no request reaches an existing file.
    new File(myRoot, "blocked").createNewFile();
    assertTrue(validate(project(AccessType.MOUNT, myRoot + "/blocked", "/site")).matches("\\[FAILED: [^,]*]"));
    assertEquals(List.of(), myServedPermissions);
  }

  @Test
  public void testsDeploymentConnection() {
    // null means the connection works. A missing root gives a message naming that root, and SFTP
    // with no user name gets a fixed message.
    assertNull(validator(myProject).testConnection());
    String missing = validator(project(AccessType.MOUNT, myRoot + "/missing", "/site")).testConnection();
    assertTrue(missing, missing.contains(myRoot + "/missing"));
    assertEquals("The user name is not set", validator(project(AccessType.SFTP, "/var/www", "/site")).testConnection());
  }

  @Test
  public void validatesUrlsAndNamesBrowseButton() {
    // null means valid; free text and an ftp URL are both rejected.
    assertNull(myIntegration.validateUrl("http://127.0.0.1:8000/app"));
    assertNotNull(myIntegration.validateUrl("not a url"));
    assertNotNull(myIntegration.validateUrl("ftp://localhost"));
    assertEquals("Open in browser", myIntegration.getBrowseButtonText());
  }

  @Test
  public void uploadsBeforeRunOnlyForPhpRunConfigurations() {
    // Only the two PHP run configurations upload before run; an anonymous plain RunConfiguration
    // does not.
    UploadableRunConfigurationsFilterImpl filter = new UploadableRunConfigurationsFilterImpl();
    assertTrue(filter.isUploadBeforeRunEnabled(new PhpRemoteDebugRunConfiguration()));
    assertTrue(filter.isUploadBeforeRunEnabled(new PhpWebAppRunConfiguration()));
    assertFalse(filter.isUploadBeforeRunEnabled(new RunConfiguration() { }));
  }
}
