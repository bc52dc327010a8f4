package app.particle;

import app.effect.ParticleBase;

import app.serialization.ConfigReader;
import app.serialization.ConfigScope;

/**
 * The field default of four holds only until readConfig runs, which overwrites both bounds from
 * the scope.
 */
public abstract class ParticleConfig extends ParticleBase implements ConfigReader.Configurable {
   public int minParticleCount;
   public int maxParticleCount = 4;

   @Override
   public void readConfig(ConfigReader cr, ConfigScope scope) {
      this.minParticleCount = cr.readValue("minParticleCount", Integer.TYPE, scope);
      this.maxParticleCount = cr.readValue("maxParticleCount", Integer.TYPE, scope);
   }
}
