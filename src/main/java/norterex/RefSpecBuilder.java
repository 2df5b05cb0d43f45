package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Collects the branches of a push, each to the remote branch of its name. */
final class RefSpecBuilder {
  private final List<RefName> branches = new ArrayList<>();

  void add(@NotNull RefName branch) {
    branches.add(branch);
  }

  @NotNull RefSpecs build(boolean force) {
    final List<PushSpec> specs = new ArrayList<>();
    for (RefName branch : branches) {
      // The source is the branch's full name and the destination is refs/heads/ plus its short
      // name. One force flag covers every spec.
      specs.add(PushSpec.of(Repository2.fullName(branch), RefName.HEADS + branch.getShortName(), force));
    }
    return new RefSpecs(specs);
  }
}
